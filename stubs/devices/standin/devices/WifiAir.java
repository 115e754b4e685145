/*
 * Stand-in of the phone's Wi-Fi surroundings, for tests under Robolectric (test code): the networks in
 * range (a home network, a Wi-Fi device's own access point such as a new doorbell's "August Doorbell Cam
 * <serial>"), which the phone's Wi-Fi scans list, and the home network the phone is joined to. As the
 * system's connectivity service does from its own thread, it answers each network callback the app
 * registers whose request the joined network satisfies (onAvailable, then onCapabilitiesChanged with
 * the network's Wi-Fi info). A request for another network (e.g. joining a device's access point by
 * its Wi-Fi specifier) is not satisfied by the joined network and is left unanswered: the phone joins
 * no device access point here.
 */
package standin.devices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

public final class WifiAir {
    private final List<ScanResult> inRange = new ArrayList<>();
    private final Set<ConnectivityManager.NetworkCallback> answered = Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private final List<NetworkRequest> unanswered = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final ConnectivityManager connectivity;
    private final WifiManager wifi;
    private volatile Network joined;
    private volatile NetworkCapabilities joinedCapabilities;

    private WifiAir(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
    }

    /** Wi-Fi on, nothing in range yet; the connectivity thread answers the app's callbacks from now on. */
    public static WifiAir start(Context context) {
        WifiAir air = new WifiAir(context);
        Thread thread = new Thread(air::answerCallbacks, "stand-in connectivity");
        thread.setDaemon(true);
        thread.start();
        return air;
    }

    /** A network (or a device's access point) in range: the phone's scans list it. */
    public WifiAir inRange(String ssid, String bssid, String security) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = security;
        result.frequency = 2437;
        result.level = -50;
        inRange.add(result);
        shadowOf(wifi).setScanResults(new ArrayList<>(inRange));
        return this;
    }

    /** The phone joins [ssid] (in range): the active network, on Wi-Fi, with its Wi-Fi info. */
    public WifiAir join(String ssid) {
        ScanResult result = inRange.stream().filter(r -> r.SSID.equals(ssid)).findFirst()
            .orElseThrow(() -> new IllegalArgumentException(ssid + " is not in range"));
        WifiInfo info = new WifiInfo.Builder()
            .setSsid(ssid.getBytes(StandardCharsets.UTF_8))
            .setBssid(result.BSSID)
            .setNetworkId(1)
            .build();
        shadowOf(wifi).setConnectionInfo(info);
        ShadowConnectivityManager shadow = shadowOf(connectivity);
        shadow.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        ShadowNetworkCapabilities caps = shadowOf(capabilities);
        caps.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (int c : new int[] {NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED,
                NetworkCapabilities.NET_CAPABILITY_TRUSTED, NetworkCapabilities.NET_CAPABILITY_NOT_VPN,
                NetworkCapabilities.NET_CAPABILITY_VALIDATED, NetworkCapabilities.NET_CAPABILITY_NOT_METERED,
                NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING, NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED,
                NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED, NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED}) {
            caps.addCapability(c);
        }
        caps.setTransportInfo(info);
        Network network = connectivity.getActiveNetwork();
        shadow.setNetworkCapabilities(network, capabilities);
        joinedCapabilities = capabilities;
        joined = network;
        return this;
    }

    /** The network requests the joined network does not satisfy (e.g. to join a device's access point), as made. */
    public List<NetworkRequest> unanswered() {
        return unanswered;
    }

    /** The system's connectivity thread: each new callback whose request the joined network satisfies is answered once. */
    private void answerCallbacks() {
        while (true) {
            try {
                Thread.sleep(50);
                Network network = joined;
                if (network == null) {
                    continue;
                }
                for (Map.Entry<ConnectivityManager.NetworkCallback, NetworkRequest> e : registrations().entrySet()) {
                    NetworkRequest request = e.getValue();
                    if (answered.contains(e.getKey())) {
                        continue;
                    }
                    if (request != null && !request.canBeSatisfiedBy(joinedCapabilities)) {
                        answered.add(e.getKey());
                        unanswered.add(request);
                        continue;
                    }
                    answered.add(e.getKey());
                    try {
                        e.getKey().onAvailable(network);
                        e.getKey().onCapabilitiesChanged(network, joinedCapabilities);
                    } catch (RuntimeException failed) {
                        System.out.println("[stand-in wifi] a network callback failed: " + failed);
                    }
                }
            } catch (InterruptedException stop) {
                return;
            } catch (RuntimeException readWhileChanged) {
                // the app registered or removed a callback meanwhile: read again
            }
        }
    }

    /** The callbacks registered now and their requests (null: the default network). */
    private static Map<ConnectivityManager.NetworkCallback, NetworkRequest> registrations() {
        try {
            Field callbacks = ShadowConnectivityManager.class.getDeclaredField("networkCallbacks");
            callbacks.setAccessible(true);
            Map<?, ?> map = (Map<?, ?>) callbacks.get(null);
            Map<ConnectivityManager.NetworkCallback, NetworkRequest> out = new HashMap<>();
            for (Map.Entry<?, ?> e : new ArrayList<>(map.entrySet())) {
                Field request = e.getValue().getClass().getDeclaredField("request");
                request.setAccessible(true);
                out.put((ConnectivityManager.NetworkCallback) e.getKey(), (NetworkRequest) request.get(e.getValue()));
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
