/*
 * Gets a code from an incoming SMS through the SMS Retriever API. retrieveSmsCode first starts the
 * retriever and waits for that task to succeed. It then registers a receiver for the SMS_RETRIEVED
 * broadcast, and the resulting Single controls how long the receiver stays registered.
 * dispatchSmsResult reads the status from the broadcast. It either emits the first CODE_PATTERN
 * match in the message or fails the Single on the listed error codes.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposables;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsRetrieverHelper {

    public static final Logger LOG = LoggerFactory.getLogger(SmsRetrieverHelper.class);

    public static final Pattern CODE_PATTERN = Pattern.compile("");

    public SmsRetrieverHelper() {
    }

    @VisibleForTesting
    public Completable createRetrieverObservable(final Context context) {
        // The Completable completes when the retriever task succeeds or fails with the task's
        // exception; each subscription starts the retriever again.
        return Completable.create(completableEmitter ->
                SmsRetriever.getClient(context).startSmsRetriever().addOnSuccessListener(aVoid -> {
                    completableEmitter.onComplete();
                }).addOnFailureListener(e -> {
                    completableEmitter.onError(e);
                }));
    }

    public final void registerSmsReceiver(final Context context, SingleEmitter<String> singleEmitter) throws Exception {
        final BroadcastReceiver receiver = new SmsBroadcastReceiver(this, singleEmitter);
        // The receiver is exported but registered with the SEND permission, so only senders
        // holding that permission reach it; the null handler means delivery on the main thread.
        ContextCompat.registerReceiver(context, receiver, new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"), "com.google.android.gms.auth.api.phone.permission.SEND", null, ContextCompat.RECEIVER_EXPORTED);

        // The emitter disposes this when the Single terminates or is disposed, so the receiver is
        // unregistered in every case.
        singleEmitter.setDisposable(Disposables.fromAction(() -> context.unregisterReceiver(receiver)));
    }

    public Single<String> retrieveSmsCode(final Context context) {

        // andThen waits to create and register the receiver until the retriever has started; if
        // starting fails, no receiver is registered.
        return createRetrieverObservable(context).andThen(Single.<String>create(singleEmitter -> registerSmsReceiver(context, singleEmitter)));
    }

    @VisibleForTesting
    public void dispatchSmsResult(Intent intent, SingleEmitter<String> singleEmitter) {
        // Broadcasts with any other action are ignored and the emitter is not signalled.
        if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
            final Bundle extras = intent.getExtras();
            Status status = (Status) extras.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
            // Code 0 reads the message; 10, 13 and 15 fail the Single with an ApiException,
            // logging the name CommonStatusCodes gives; any other code is ignored and the Single
            // keeps waiting.
            switch (status.getStatusCode()) {
                case 0:

                    String message = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                    LOG.debug("found message");
                    // A null message or one with no match emits nothing, so the Single stays
                    // pending.
                    if (message != null) {
                        Matcher m = CODE_PATTERN.matcher(message);
                        if (m.find()) {

                            LOG.debug("message has a code!");
                            // group() returns the whole matched text, not a capture group.
                            singleEmitter.onSuccess(m.group());
                        }
                    }
                    break;
                case 10:
                case 13:
                case 15:
                    LOG.error("Error while waiting for SMS Retreiver API: {}", CommonStatusCodes.getStatusCodeString(status.getStatusCode()));
                    singleEmitter.onError(new ApiException(status));
                    break;
            }
        }
    }
}
