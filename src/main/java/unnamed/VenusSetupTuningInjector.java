/*
 * Sets two fields on the fragment from the given objects: the device resource repository goes into
 * authSession and the lock repository into lockManager.
 */
package unnamed;

import com.bradalia.luna.ui.setup.bridge.VenusSetupTuningFragment;

public final class VenusSetupTuningInjector {
  public static void injectAuthSession(VenusSetupTuningFragment venusSetupTuningFragment, DeviceResourceRepository deviceResourceRepository) {
    venusSetupTuningFragment.authSession = deviceResourceRepository;
  }

  public static void injectLockManager(VenusSetupTuningFragment venusSetupTuningFragment, LockRepository lockRepository) {
    venusSetupTuningFragment.lockManager = lockRepository;
  }
}
