/*
 * Wraps Android Wi-Fi and connectivity APIs in RxJava sources. Several entry points return an
 * error source at once for a null argument or disabled Wi-Fi; the others create sources that, on
 * subscribe, register a BroadcastReceiver or a NetworkCallback and remove it through the emitter's
 * disposable. ConnectivityReceiver and ScanResultsReceiver feed broadcast data into Maybe and
 * Single emitters. WifiNetworkCallback has two modes: SSID matching for requestNetwork, and
 * WifiInfo reporting from capability changes for getWifiInfoOnApi31. connectToNetwork issues its
 * switch commands as part of subscribing to observeNetworkInfo.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.TransportInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;

import com.bradalia.luna.Luna;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposables;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class WifiRxUtils {
   public static final Logger4 LOG = LoggerProvider.getLogger("RxWifiManager");

   public static Logger4 getLogger() {
      return LOG;
   }

   /**
    * Returns true only when the manager exists, has an active network, and that network's
    * capabilities report the Wi-Fi transport (NetworkCapabilities.TRANSPORT_WIFI, value 1); a null
    * at any step gives false.
    */
   public static boolean hasWifiTransport(ConnectivityManager connectivityManager) {
      if (connectivityManager == null) {
         return false;
      } else {
         Network network = connectivityManager.getActiveNetwork();
         if (network == null) {
            return false;
         } else {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities == null) {
               return false;
            } else {
               return capabilities.hasTransport(1);
            }
         }
      }
   }

   /**
    * Completes with the first connectivity broadcast whose SSID matches ssid. Subscribing also
    * disconnects Wi-Fi, enables networkId with attemptConnect set, and reconnects.
    */
   public static Maybe<NetworkInfo> connectToNetwork(final int networkId, String ssid, Context context) {
      // acceptAnyway is false here, so only a matching SSID completes the Maybe.
      return observeNetworkInfo(context, ssid, false).doOnSubscribe(ignored -> {
         WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
         wifiManager.disconnect();
         wifiManager.enableNetwork(networkId, true);
         wifiManager.reconnect();
      });
  }

   public static Completable disconnectWifi(Context context) {
      if (context == null) {
         return Completable.error(new IllegalArgumentException("Param context cannot be null"));
      } else {
         // The WifiManager is looked up when the method is called, but disconnect runs only when,
         // and each time, the Completable is subscribed.
         WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService("wifi");
         return Completable.fromAction(wifiManager::disconnect);
      }
   }

   /**
    * A null context gives an IllegalArgumentException, and a missing manager or disabled Wi-Fi
    * gives WifiException code 0. Below API 31 the result comes from WifiManager; from API 31 it
    * comes from a network callback and fails with a TimeoutException if nothing arrives within 2
    * seconds.
    */
   public static Single<WifiInfo> getWifiInfo(Context context) {
      if (context == null) {
         return Single.error(new IllegalArgumentException("Parameter \"context\" cannot be null"));
      } else {
         WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService("wifi");
         if (wifiManager != null && wifiManager.isWifiEnabled()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
               LOG.debug("The build version is {}, below {}, get WifiInfo by 'WifiManager' ", Build.VERSION.SDK_INT, 31);
               // Single.just calls getConnectionInfo now, at call time, so every subscriber gets
               // that same snapshot.
               return Single.just(wifiManager.getConnectionInfo());
            } else {
               LOG.debug("The build version is {}, above {}, get WifiInfo by 'ConnectivityManager' ", Build.VERSION.SDK_INT, 31);
               return getWifiInfoOnApi31(context).timeout(2L, TimeUnit.SECONDS);
            }
         } else {
            LOG.debug("#Network: Wifi is Disabled");
            return Single.error(new WifiException("WiFi is disabled", 0));
         }
      }
   }

   /**
    * On subscribe, requests a Wi-Fi network only if the active network already has Wi-Fi
    * transport, and otherwise fails. The callback then emits the WifiInfo from its first
    * capability change, and it unregisters when the Single terminates or is disposed.
    */
   @RequiresApi(api = 31)
   @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
   public static Single<WifiInfo> getWifiInfoOnApi31(Context context) {
      return Single.create(emitter -> {
         ConnectivityManager manager = (ConnectivityManager)context.getSystemService("connectivity");
         if (hasWifiTransport(manager)) {
            LOG.debug("getCurrentNetwork31: Connected to wifi, requesting network.");
            NetworkRequest networkRequest = (new NetworkRequest.Builder()).addTransportType(1).build();
            // The two-argument constructor sets the emitter's disposable, so building the callback
            // before requestNetwork ties the registration to the Single's lifetime.
            WifiNetworkCallback callback = new WifiNetworkCallback(manager, emitter);
            manager.requestNetwork(networkRequest, callback);
         } else {
            LOG.debug("getCurrentNetwork31: Not connected to wifi.");
            emitter.onError(new RuntimeException("Device is not connected to WiFi network"));
         }
      });
   }

   /**
    * Requests a network matching request and continues only if that network's SSID contains ssid;
    * a different SSID fails with SsidMismatchException. The matched network is what the Single
    * finally emits.
    */
   public static Single<Network> requestNetwork(Context context, NetworkRequest request, String ssid) {
      return Single.<Network>create(emitter -> {
         LOG.debug("Requesting network with {}", request);
         ConnectivityManager manager = (ConnectivityManager)context.getSystemService("connectivity");
         manager.requestNetwork(request, new WifiNetworkCallback(ssid, manager, emitter));
      }).flatMapMaybe(network -> {
         // Poll the network state until it reports connected, giving up after 5 seconds.
         ConnectivityManager manager = (ConnectivityManager)context.getSystemService("connectivity");
         return Observable.interval(200L, TimeUnit.MILLISECONDS).map(tick -> {
            return manager.getNetworkInfo(network);
         }).skipWhile(info -> {
            // If getNetworkInfo returns null, map fails with a null-value error, and
            // onErrorReturnItem below turns that into the network too.
            return !info.isConnected();
         }).firstElement().map(info -> {
            return network;
         }).timeout(5L, TimeUnit.SECONDS).onErrorReturnItem(network);
      }).toSingle();
   }

   /**
    * A null context gives IllegalArgumentException, and a missing manager or disabled Wi-Fi gives
    * WifiException code 0. Otherwise, each subscription registers a ScanResultsReceiver for
    * scan-result broadcasts and then starts a scan.
    */
   public static Single<List<ScanResult>> scanWifiNetworks(Context context) {
      if (context == null) {
         return Single.error(new IllegalArgumentException("Parameter \"context\" cannot be null"));
      } else {
         WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService("wifi");
         if (wifiManager != null && wifiManager.isWifiEnabled()) {
            return Single.create(emitter -> {
               BroadcastReceiver broadcastReceiver = new ScanResultsReceiver(wifiManager, emitter);
               context.registerReceiver(broadcastReceiver, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
               // When startScan returns false, the scan results already held by WifiManager are
               // emitted at once; a SecurityException while reading them becomes WifiException
               // code 1.
               if (!wifiManager.startScan()) {
                  Logger4 logger = LOG;
                  logger.warn("Unable to startScan. Lets try to use previous results");

                  try {
                     List<ScanResult> scanResults = wifiManager.getScanResults();
                     logger.debug("get getScanResults");
                     emitter.onSuccess(scanResults);
                  } catch (SecurityException exception) {
                     LOG.warn("failed getScanResults:" + exception);
                     emitter.onError(new WifiRxUtils.WifiException("Failed to initiate WiFi scan", 1));
                  }
               }

               // Disposal, including after success or error, unregisters the receiver. If the
               // emitter has already terminated, setting the disposable runs it immediately. An
               // IllegalArgumentException from an unregistered receiver is printed and swallowed.
               emitter.setDisposable(Disposables.fromAction(() -> {
                  try {
                     context.unregisterReceiver(broadcastReceiver);
                  } catch (IllegalArgumentException exception) {
                     exception.printStackTrace();
                  }

               }));
            });
         } else {
            return Single.error(new WifiRxUtils.WifiException("WiFi is disabled", 0));
         }
      }
   }

   /**
    * Null ssid or context gives IllegalArgumentException. Each subscription registers a
    * ConnectivityReceiver for connectivity-change and Wi-Fi-state-change broadcasts and
    * unregisters it on disposal; the filter then keeps a NetworkInfo whose cleaned extra info
    * equals the cleaned SSID, or any NetworkInfo when acceptAnyway is true.
    */
   public static Maybe<NetworkInfo> observeNetworkInfo(Context context, String ssid, boolean acceptAnyway) {
      if (ssid == null) {
         return Maybe.error(new IllegalArgumentException("SSID cannot be null"));
      } else if (context == null) {
         return Maybe.error(new IllegalArgumentException("Context cannot be null"));
      } else {
         // The SSID and the extra info both go through the same QUOTE_PATTERN removal, so they are
         // compared in one form.
         String filterSsid = AugustUtils.QUOTE_PATTERN.matcher(ssid).replaceAll("");
         IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
         filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
         return Maybe.<NetworkInfo>create(emitter -> {
            BroadcastReceiver receiver = new ConnectivityReceiver(emitter);
            context.registerReceiver(receiver, filter);
            emitter.setDisposable(Disposables.fromAction(() -> {
               context.unregisterReceiver(receiver);
            }));
         }).filter(info -> {
            String extraInfo = info.getExtraInfo();
            // Null or empty extra info becomes "", which matches only an SSID that is empty after
            // stripping.
            String cleanExtraInfo = TextUtils.isEmpty(extraInfo) ? "" : AugustUtils.QUOTE_PATTERN.matcher(extraInfo).replaceAll("");
            return cleanExtraInfo.equals(filterSsid) || acceptAnyway;
         });
      }
   }

   /**
    * A network callback with two modes chosen by its constructor. SSID mode sets networkEmitter
    * and ssid and acts in onAvailable; WifiInfo mode sets wifiEmitter and acts in
    * onCapabilitiesChanged. Each mode only logs on the other mode's event, and the remaining
    * callbacks only log.
    */
   public static class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {
      public static final Logger4 LOG = LoggerProvider.getLogger("RxNetworkCallbackWrapper");
      public final ConnectivityManager connectivityManager;
      public final SingleEmitter<Network> networkEmitter;
      public final String ssid;
      public final SingleEmitter<WifiInfo> wifiEmitter;

      @RequiresApi(api = 31)
      public WifiNetworkCallback(@NonNull ConnectivityManager connectivityManager, @NonNull SingleEmitter<WifiInfo> wifiEmitter) {
         super(1);
         this.connectivityManager = connectivityManager;
         this.networkEmitter = null;
         this.wifiEmitter = wifiEmitter;
         this.ssid = null;
         // Termination or disposal of the Single unregisters this callback.
         wifiEmitter.setDisposable(Disposables.fromAction(() -> {
            this.unregister();
         }));
         LOG.debug("GEO# RxNetworkCallback ");
      }

      public WifiNetworkCallback(@NonNull String ssid, @NonNull ConnectivityManager connectivityManager, @NonNull SingleEmitter<Network> networkEmitter) {
         this.networkEmitter = networkEmitter;
         this.connectivityManager = connectivityManager;
         this.ssid = ssid;
         this.wifiEmitter = null;
         networkEmitter.setDisposable(Disposables.fromAction(() -> {
            this.unregister();
         }));
      }

      /**
       * A second call only logs, because the IllegalArgumentException for an unknown callback is
       * caught.
       */
      public final void unregister() {
         try {
            this.connectivityManager.unregisterNetworkCallback(this);
         } catch (IllegalArgumentException exception) {
            LOG.debug("Tried to unregister a callback that was not registered or unregistered already");
         }

      }

      /**
       * From API 28 the network argument is not used: the SSID comes from the current WifiManager
       * connection, returned without QUOTE_PATTERN removal. Below 28 it is the network's extra
       * info with QUOTE_PATTERN matches removed, or null when the info or the extra info is
       * missing.
       */
      public String getSsid(Network network) {
         if (Build.VERSION.SDK_INT >= 28) {
            WifiManager wifiManager = (WifiManager) Luna.getInstance()
                  .getApplicationContext()
                  .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            return info.getSSID();
         } else {
            NetworkInfo networkInfo = this.connectivityManager.getNetworkInfo(network);
            if (networkInfo == null) {
               return null;
            } else {
               String extraInfo = networkInfo.getExtraInfo();
               if (TextUtils.isEmpty(extraInfo)) {
                  LOG.debug("Network's SSID was empty/null");
                  LOG.debug("Available network does not match our criteria");
                  return null;
               } else {
                  return AugustUtils.QUOTE_PATTERN.matcher(extraInfo).replaceAll("");
               }
            }
         }
      }

      @Override
      public void onAvailable(Network network) {
         super.onAvailable(network);
         Logger4 logger;
         if (this.networkEmitter != null && this.ssid != null) {
            String networkSsid = this.getSsid(network);
            // The test is contains, not equals, so a requested "Home" also matches "Home-5G" or a
            // quoted "\"Home\""; a null SSID counts as a mismatch.
            if (networkSsid != null && networkSsid.contains(this.ssid)) {
               LOG.debug("Found the network we were looking for, passing to subscriber");
               this.networkEmitter.onSuccess(network);
            } else {
               LOG.debug("Available network does not match our criteria");
               // A first non-matching network fails the Single at once; no later network is
               // awaited.
               this.networkEmitter.onError(new SsidMismatchException(this.ssid, networkSsid));
            }
         } else {
            logger = LOG;
            logger.debug("Not subscribed to this event");
         }

      }

      @Override
      public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
         super.onCapabilitiesChanged(network, networkCapabilities);
         Logger4 logger = LOG;
         logger.debug("#Network Capabilities Changed for {}", this.connectivityManager.getNetworkInfo(network));
         // Below API 31 nothing is emitted here, so in that case the wifiEmitter is never
         // completed by this callback.
         if (Build.VERSION.SDK_INT >= 31) {
            if (this.wifiEmitter != null) {
               TransportInfo transportInfo = networkCapabilities.getTransportInfo();
               if (transportInfo instanceof WifiInfo) {
                  WifiInfo wifiInfo = (WifiInfo) transportInfo;
                  logger.debug("#Network TransportInfo:- when instance of WifiInfo" + wifiInfo.getNetworkId());
                  // Only the first success or error reaches the subscriber; later capability
                  // changes go to an emitter that has already terminated and are ignored.
                  this.wifiEmitter.onSuccess(wifiInfo);
               } else {
                  logger.debug("#Network TransportInfo:- when not instance of WifiInfo" + transportInfo);
                  this.wifiEmitter.onError(new Throwable("Wifi is not available"));
               }
            } else {
               logger.debug("Not subscribed to this event");
            }
         }
      }

      @Override
      public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
         super.onLinkPropertiesChanged(network, linkProperties);
         LOG.debug("Link Properties changed for {}", this.connectivityManager.getNetworkInfo(network));
      }

      @Override
      public void onLosing(Network network, int maxMsToLive) {
         super.onLosing(network, maxMsToLive);
         LOG.debug("About to Lose {}", network);
      }

      @Override
      public void onLost(Network network) {
         super.onLost(network);
         LOG.debug("Lost {}", this.connectivityManager.getNetworkInfo(network));
      }

      public static class SsidMismatchException extends RuntimeException {
         public SsidMismatchException(String requestedSsid, String actualSsid) {
            // Locale.US keeps the message format the same whatever the device locale.
            super(String.format(Locale.US, "Connected network did not match the requested ssid (requested=%s, found=%s)", requestedSsid, actualSsid));
         }
      }
   }

   /**
    * Carries an errorCode beside the message: in this file, 0 means Wi-Fi is disabled, and 1 means
    * a scan could not start and its stored results could not be read.
    */
   public static class WifiException extends Throwable {
      public int errorCode;

      public WifiException(String detailMessage, int errorCode) {
         super(detailMessage);
         this.errorCode = errorCode;
      }

      public int getErrorCode() {
         return this.errorCode;
      }
   }
}
