/*
 * Fills the two repository fields of a DeviceResourceViewModelFactory through Dagger's
 * MembersInjector contract. The providers are captured at construction, either directly or through
 * the create methods, and are only queried when injectMembers runs. That method pulls one instance
 * from each provider and hands it to the matching static inject method, which assigns the field on
 * the target.
 */
package com.bradalia.luna.model.deviceResourceModel;

import dagger.MembersInjector;
import dagger.internal.Providers;
import unnamed.DeviceResourceRepository;
import unnamed.LockRepository;

public final class DeviceResourceViewModelFactory_MembersInjector implements MembersInjector<DeviceResourceViewModelFactory> {
  private final dagger.internal.Provider<DeviceResourceRepository> deviceResourceRepositoryProvider;

  private final dagger.internal.Provider<LockRepository> lockRepositoryProvider;

  public DeviceResourceViewModelFactory_MembersInjector(
      dagger.internal.Provider<DeviceResourceRepository> deviceResourceRepositoryProvider,
      dagger.internal.Provider<LockRepository> lockRepositoryProvider) {
    this.deviceResourceRepositoryProvider = deviceResourceRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  /**
   * Used in place of the constructor; it stores the given Dagger providers as they are, with no
   * wrapping.
   */
  public static MembersInjector<DeviceResourceViewModelFactory> create(
      dagger.internal.Provider<DeviceResourceRepository> deviceResourceRepositoryProvider,
      dagger.internal.Provider<LockRepository> lockRepositoryProvider) {
    return new DeviceResourceViewModelFactory_MembersInjector(deviceResourceRepositoryProvider, lockRepositoryProvider);
  }

  /**
   * Overload for sxd providers: each is wrapped with Providers.asDaggerProvider before being stored, so both overloads
   * end up with the same rxd fields.
   */
  public static MembersInjector<DeviceResourceViewModelFactory> create(
      javax.inject.Provider<DeviceResourceRepository> deviceResourceRepositoryProvider,
      javax.inject.Provider<LockRepository> lockRepositoryProvider) {
    return new DeviceResourceViewModelFactory_MembersInjector(Providers.asDaggerProvider(deviceResourceRepositoryProvider),
        Providers.asDaggerProvider(lockRepositoryProvider));
  }

  /**
   * Calls get on each provider every time it runs, so injecting twice asks the providers twice;
   * the device resource repository is set before the lock repository.
   */
  @Override
  public void injectMembers(DeviceResourceViewModelFactory instance) {
    injectDeviceResourceRepository(instance, deviceResourceRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  /**
   * Static so a caller can set a single field with an instance it already holds; it writes the
   * field directly, so that field must stay visible to this package.
   */
  public static void injectDeviceResourceRepository(DeviceResourceViewModelFactory instance,
      DeviceResourceRepository deviceResourceRepository) {
    instance.deviceResourceRepository = deviceResourceRepository;
  }

  public static void injectLockRepository(DeviceResourceViewModelFactory instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
