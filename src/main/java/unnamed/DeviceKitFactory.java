/*
 * Adapts a DriverComponent to the doorbell driver factory interface. getDeviceKit passes each
 * device id straight to createDriver, and create wraps a new adapter with Providers.of for
 * injection.
 */
package unnamed;

import dagger.internal.Provider;
import com.tallevo.device.core.model.DeviceId;

/**
 * Provides an {@link AccessControlDoorbellDriver.Factory} backed by a {@link DriverComponent}.
 */
public final class DeviceKitFactory implements AccessControlDoorbellDriver.Factory {
  public final DriverComponent component;

  public DeviceKitFactory(DriverComponent component) {
    this.component = component;
  }

  public static Provider<AccessControlDoorbellDriver.Factory> create(DriverComponent component) {
    return Providers.of(new DeviceKitFactory(component));
  }

  @Override
  public AccessControlDoorbellDriver getDeviceKit(DeviceId deviceId) {
    return component.createDriver(deviceId);
  }
}
