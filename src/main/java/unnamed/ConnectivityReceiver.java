/*
 * Turns a connectivity broadcast into an RxJava Maybe: a received intent whose extras hold a
 * "networkInfo" entry completes the emitter with that NetworkInfo.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.BaseBundle;

import io.reactivex.MaybeEmitter;

public class ConnectivityReceiver extends BroadcastReceiver {
   public final MaybeEmitter<NetworkInfo> callback;

   public ConnectivityReceiver(MaybeEmitter<NetworkInfo> callback) {
      super();
      this.callback = callback;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      BaseBundle extras = intent.getExtras();
      if (extras != null) {
         NetworkInfo networkInfo = (NetworkInfo)extras.get("networkInfo");
         // Extras without a networkInfo entry emit nothing and log nothing, so the Maybe keeps
         // waiting for a later broadcast.
         if (networkInfo != null) {
            callback.onSuccess(networkInfo);
         }

      } else {
         WifiRxUtils.getLogger().error("Received a broadcast about connectivity change, but no information.");
      }
   }
}
