/*
 * Static injectors that assign the feature repository, firmware update lock and house repository
 * to public fields of a HouseViewModel; method names do not match those fields.
 */
package unnamed;

import com.bradalia.luna.ui.main.house.HouseViewModel;

public final class HouseViewModelInjector {

  public static void injectStore(HouseViewModel instance, AppFeatureRepository appFeatureRepository) {
    instance.appFeatureRepository = appFeatureRepository;
  }

  public static void injectInteractor(HouseViewModel instance, FirmwareUpdateLock firmwareUpdateLock) {
    instance.firmwareUpdateLock = firmwareUpdateLock;
  }

  public static void injectEvents(HouseViewModel instance, HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }
}
