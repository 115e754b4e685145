package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsRetrieverHelper {

    public static final Logger LOG = LoggerFactory.getLogger(SmsRetrieverHelper.class);

    public static final Pattern CODE_PATTERN = Pattern.compile("");

    public SmsRetrieverHelper() {
    }

    @VisibleForTesting
    public nr3 createRetrieverObservable(final Context context) {
        return nr3.q(completableEmitter ->
                lhg.a(context).R().f(aVoid -> {
                    completableEmitter.onComplete();
                }).d(e -> {
                    completableEmitter.onError(e);
                }));
    }

    public final void registerSmsReceiver(final Context context, r7g singleEmitter) throws Exception {
        final BroadcastReceiver receiver = new SmsBroadcastReceiver(this, singleEmitter);
        ContextCompat.registerReceiver(context, receiver, new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"), "com.google.android.gms.auth.api.phone.permission.SEND", null, ContextCompat.RECEIVER_EXPORTED);

        singleEmitter.a(jx5.c(() -> context.unregisterReceiver(receiver)));
    }

    public j6g<String> retrieveSmsCode(final Context context) {

        return createRetrieverObservable(context).k(j6g.s(singleEmitter -> registerSmsReceiver(context, singleEmitter)));
    }

    @VisibleForTesting
    public void dispatchSmsResult(Intent intent, r7g<String> singleEmitter) {
        if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
            final Bundle extras = intent.getExtras();
            Status status = (Status) extras.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
            switch (status.n0()) {
                case 0:

                    String message = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                    LOG.debug("found message");
                    if (message != null) {
                        Matcher m = CODE_PATTERN.matcher(message);
                        if (m.find()) {

                            LOG.debug("message has a code!");
                            singleEmitter.onSuccess(m.group());
                        }
                    }
                    break;
                case 10:
                case 13:
                case 15:
                    LOG.error("Error while waiting for SMS Retreiver API: {}", zp3.a(status.n0()));
                    break;
            }
        }
    }
}
