/*
 * Static setters that place repository and client instances into the public fields of a
 * DeviceComponentFactory, one method per field. Each one only assigns the passed object, so
 * callers must use them before the factory reads those fields. A later call replaces the earlier
 * value, and nothing checks for null.
 */
package unnamed;

import com.bradalia.luna.network.http.ApiClientWrapper;

public final class DeviceComponentInjector {
    public static void injectLockRepository(DeviceComponentFactory deviceComponentFactory, LockRepository lockRepository) {
        deviceComponentFactory.lockRepository = lockRepository;
    }

    public static void injectDoorbellRepository(DeviceComponentFactory deviceComponentFactory, DoorbellRepository doorbellRepository) {
        deviceComponentFactory.doorbellRepository = doorbellRepository;
    }

    public static void injectBridgeRepository(DeviceComponentFactory deviceComponentFactory, BridgeRepository bridgeRepository) {
        deviceComponentFactory.bridgeRepository = bridgeRepository;
    }

    public static void injectRoutingChannelClient(DeviceComponentFactory deviceComponentFactory, RoutingChannelClient routingChannelClient) {
        deviceComponentFactory.routingChannelClient = routingChannelClient;
    }

    public static void injectApiClient(DeviceComponentFactory deviceComponentFactory, ApiClientWrapper apiClientWrapper) {
        deviceComponentFactory.apiClient = apiClientWrapper;
    }
}
