package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    public final SmsRetrieverHelper smsRetrieverHelper;

    public final r7g emitter;

    public SmsBroadcastReceiver(SmsRetrieverHelper smsRetrieverHelper, r7g emitter) {
        this.smsRetrieverHelper = smsRetrieverHelper;
        this.emitter = emitter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        smsRetrieverHelper.dispatchSmsResult(intent, emitter);
    }
}
