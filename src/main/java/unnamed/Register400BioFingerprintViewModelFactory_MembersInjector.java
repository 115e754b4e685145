/*
 * Each static method writes one dependency straight into a field of a
 * Register400BioFingerprintViewModelFactory, with no checks, so those fields must be reachable
 * from this package and a second call overwrites the earlier value.
 */
package unnamed;

import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.Register400BioFingerprintViewModelFactory;

public final class Register400BioFingerprintViewModelFactory_MembersInjector {

    public static void injectDeviceConnectionService(Register400BioFingerprintViewModelFactory registerBioFingerprintViewModelFactory, DeviceConnectionService deviceConnectionService) {
        // This is a plain assignment, so passing null leaves the field null.
        registerBioFingerprintViewModelFactory.deviceConnectionService = deviceConnectionService;
    }

    public static void injectHouseRepository(Register400BioFingerprintViewModelFactory registerBioFingerprintViewModelFactory, HouseRepository houseRepository) {
        registerBioFingerprintViewModelFactory.houseRepository = houseRepository;
    }

    public static void injectLockRepository(Register400BioFingerprintViewModelFactory registerBioFingerprintViewModelFactory, LockRepository lockRepository) {
        registerBioFingerprintViewModelFactory.lockRepository = lockRepository;
    }
}
