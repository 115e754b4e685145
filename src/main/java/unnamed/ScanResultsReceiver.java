/*
 * Broadcast receiver that, on each intent, reads the WifiManager's current scan results, logs
 * their count and passes the list to a SingleEmitter; scanWifiNetworks registers it for
 * scan-result broadcasts.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import io.reactivex.SingleEmitter;

import java.util.List;

public class ScanResultsReceiver extends BroadcastReceiver {
   public final WifiManager manager;
   public final SingleEmitter emitter;

   public ScanResultsReceiver(WifiManager manager, SingleEmitter emitter) {
      this.manager = manager;
      this.emitter = emitter;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      List<ScanResult> scanResults = this.manager.getScanResults();
      WifiRxUtils.getLogger().info("Total Scanned item before any filter :- " + scanResults.size());
      // A Single keeps only its first value, so results from later broadcasts that arrive before
      // unregistering are ignored by the emitter.
      this.emitter.onSuccess(scanResults);
   }
}
