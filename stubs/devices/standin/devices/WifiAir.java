/*
 * Stand-in of the phone's Wi-Fi surroundings, for tests under Robolectric (test code): the networks in
 * range (a home network, a Wi-Fi device's own access point such as a new doorbell's "August Doorbell Cam
 * <serial>"), which the phone's Wi-Fi scans list, and the home network the phone is joined to. As the
 * system's connectivity service does from its own thread, it answers each network callback the app
 * registers whose request the joined network satisfies (onAvailable, then onCapabilitiesChanged with
 * the network's Wi-Fi info). A request to join a network in range by its Wi-Fi specifier (a device's
 * own access point) is answered as the system does once it has joined it: a network of its own
 * (Robolectric's Network: its socket factory gives plain sockets, bound to it), the phone's Wi-Fi info
 * naming that access point until the app lets the request go; then the phone is back on the home
 * network. Any other request that the joined network does not satisfy is left unanswered (listed).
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
import android.net.wifi.WifiNetworkSpecifier;
import android.os.PatternMatcher;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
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
    private volatile WifiInfo joinedInfo;
    /** Access points joined for the app's requests (SSID -> the network), and the requests holding them. */
    private final Map<String, Network> accessPoints = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<ConnectivityManager.NetworkCallback, String> holding = new java.util.concurrent.ConcurrentHashMap<>();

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
        joinedInfo = info;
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

    /** The network requests that neither the joined network nor a network in range satisfies, as made. */
    public List<NetworkRequest> unanswered() {
        return unanswered;
    }

    /** Whether a network of that name is in range. */
    public boolean isInRange(String ssid) {
        return inRange.stream().anyMatch(r -> r.SSID.equals(ssid));
    }

    /** The network of the access point [ssid] the phone joined for the app (null: never joined). */
    public Network accessPoint(String ssid) {
        return accessPoints.get(ssid);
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
                Map<ConnectivityManager.NetworkCallback, NetworkRequest> registered = registrations();
                for (ConnectivityManager.NetworkCallback left : holding.keySet()) {
                    if (!registered.containsKey(left)) {
                        // the app let the access point go: the phone is back on the home network
                        holding.remove(left);
                        shadowOf(wifi).setConnectionInfo(joinedInfo);
                    }
                }
                for (Map.Entry<ConnectivityManager.NetworkCallback, NetworkRequest> e : registered.entrySet()) {
                    NetworkRequest request = e.getValue();
                    if (answered.contains(e.getKey())) {
                        continue;
                    }
                    if (request != null && !request.canBeSatisfiedBy(joinedCapabilities)) {
                        answered.add(e.getKey());
                        ScanResult ap = accessPointFor(request);
                        if (ap == null) {
                            unanswered.add(request);
                        } else {
                            joinAccessPoint(e.getKey(), ap);
                        }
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

    /** The network in range that a request's Wi-Fi specifier names (SSID pattern), or null. */
    private ScanResult accessPointFor(NetworkRequest request) {
        if (!(request.getNetworkSpecifier() instanceof WifiNetworkSpecifier)) {
            return null;
        }
        try {
            Field field = WifiNetworkSpecifier.class.getDeclaredField("ssidPatternMatcher");
            field.setAccessible(true);
            PatternMatcher ssid = (PatternMatcher) field.get(request.getNetworkSpecifier());
            return inRange.stream().filter(r -> ssid.match(r.SSID)).findFirst().orElse(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The system joined [ap] for the request of [callback]: a network of its own, the Wi-Fi info names it. */
    private void joinAccessPoint(ConnectivityManager.NetworkCallback callback, ScanResult ap) {
        Network network = ShadowNetwork.newInstance(1000 + accessPoints.size());
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder()
            .setSsid(ap.SSID.getBytes(StandardCharsets.UTF_8))
            .setBssid(ap.BSSID)
            .setNetworkId(2)
            .build());
        accessPoints.put(ap.SSID, network);
        holding.put(callback, ap.SSID);
        try {
            callback.onAvailable(network);
        } catch (RuntimeException failed) {
            System.out.println("[stand-in wifi] a network callback failed: " + failed);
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
