package unnamed;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds the DeviceResourceRepository, which reads its API client from the app component.
 */
public final class DeviceResourceRepository_Factory implements Factory<DeviceResourceRepository> {
    public DeviceResourceRepository_Factory() {
    }

    @Override
    public DeviceResourceRepository get() {
        return new DeviceResourceRepository();
    }

    public static DeviceResourceRepository_Factory create() {
        return new DeviceResourceRepository_Factory();
    }
}
