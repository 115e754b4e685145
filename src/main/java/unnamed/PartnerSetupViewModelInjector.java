/*
 * Static injectors that write the device resource, lock and partners repositories into public
 * fields of a partner setup step view model factory; the names coordinator and dispatcher do not
 * describe the values they carry.
 */
package unnamed;

import com.bradalia.luna.ui.setup.partner.PartnerIntegrationSetupStepViewModelFactory;

public final class PartnerSetupViewModelInjector {

  public static void injectCoordinator (
      PartnerIntegrationSetupStepViewModelFactory instance, DeviceResourceRepository coordinator) {
    instance.mDeviceResourceRepository = coordinator;
  }

  public static void injectDispatcher (
      PartnerIntegrationSetupStepViewModelFactory instance, LockRepository dispatcher) {
    instance.mLockRepository = dispatcher;
  }

  public static void injectRepository (
      PartnerIntegrationSetupStepViewModelFactory instance, PartnersRepository repository) {
    instance.mPartnersRepository = repository;
  }

}
