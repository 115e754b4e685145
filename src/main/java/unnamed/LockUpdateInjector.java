/*
 * Static helpers, each of which sets one dependency field on a LockUpdateViewModel and overwrites
 * any value already there. They do no checking and can be called in any order.
 */
package unnamed;

import com.bradalia.luna.ui.setup.lock.LockUpdateViewModel;

public final class LockUpdateInjector {
  /**
   * Stores the AppComponents in the field augustCore.
   */
  public static void injectAppComponents(LockUpdateViewModel instance,
      AppComponents newAppComponents) {
    instance.augustCore = newAppComponents;
  }

  public static void injectDeviceResourceRepository(LockUpdateViewModel instance,
      DeviceResourceRepository newDeviceResourceRepository) {
    instance.deviceResourceRepository = newDeviceResourceRepository;
  }

  public static void injectDeviceSyncService(LockUpdateViewModel instance,
      DeviceSyncService newDeviceSyncService) {
    instance.deviceSyncService = newDeviceSyncService;
  }

  public static void injectFactoryResetUseCase(LockUpdateViewModel instance,
      LockFactoryResetUseCase newFactoryResetUseCase) {
    instance.factoryResetUseCase = newFactoryResetUseCase;
  }

  public static void injectFirmwareUpdateLock(LockUpdateViewModel instance,
      FirmwareUpdateLock newFirmwareUpdateLock) {
    instance.firmwareUpdateLock = newFirmwareUpdateLock;
  }

  /**
   * Writes lockCapabilitiesRepository, not a field named after the method.
   */
  public static void injectStatusRepository(LockUpdateViewModel instance,
      LockCapabilitiesRepository newStatusRepository) {
    instance.lockCapabilitiesRepository = newStatusRepository;
  }

  /**
   * Writes lockRepository, even though the method and its parameter speak of a setup stepper.
   */
  public static void injectSetupStepper(LockUpdateViewModel instance,
      LockRepository newSetupStepper) {
    instance.lockRepository = newSetupStepper;
  }
}
