package unnamed;

import dagger.MembersInjector;
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.Register400BioFingerprintViewModelFactory;

public final class Register400BioFingerprintViewModelFactory_MembersInjector implements MembersInjector<Register400BioFingerprintViewModelFactory> {

    public static void injectDeviceConnectionService(Register400BioFingerprintViewModelFactory registerBioFingerprintViewModelFactory, DeviceConnectionService deviceConnectionService) {
        registerBioFingerprintViewModelFactory.deviceConnectionService = deviceConnectionService;
    }

    public static void injectHouseRepository(Register400BioFingerprintViewModelFactory registerBioFingerprintViewModelFactory, HouseRepository houseRepository) {
        registerBioFingerprintViewModelFactory.houseRepository = houseRepository;
    }

    public static void injectLockRepository(Register400BioFingerprintViewModelFactory registerBioFingerprintViewModelFactory, LockRepository lockRepository) {
        registerBioFingerprintViewModelFactory.lockRepository = lockRepository;
    }
}
