/*
 * Broadcast receiver bound to one SingleEmitter; it hands every received Intent, along with that
 * emitter, to SmsRetrieverHelper.dispatchSmsResult.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.reactivex.SingleEmitter;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    public final SmsRetrieverHelper smsRetrieverHelper;

    public final SingleEmitter<String> emitter;

    public SmsBroadcastReceiver(SmsRetrieverHelper smsRetrieverHelper, SingleEmitter<String> emitter) {
        this.smsRetrieverHelper = smsRetrieverHelper;
        this.emitter = emitter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // No filtering happens here; the helper checks the action and the status.
        smsRetrieverHelper.dispatchSmsResult(intent, emitter);
    }
}
