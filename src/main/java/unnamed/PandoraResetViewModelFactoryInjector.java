/*
 * Sets the dependency fields of a PandoraResetViewModelFactory, with one static method per field.
 * The class holds no state of its own. The caller passes the target and the value, and each call
 * assigns the field directly with no null check, replacing any earlier value.
 */
package unnamed;

import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraResetViewModelFactory;

public final class PandoraResetViewModelFactoryInjector {

    public static void injectDeviceResourceRepository(PandoraResetViewModelFactory instance, DeviceResourceRepository deviceResourceRepository) {
        instance.deviceResourceRepository = deviceResourceRepository;
    }

    public static void injectKeypadRepository(PandoraResetViewModelFactory instance, KeypadRepository keypadRepository) {
        instance.keypadRepository = keypadRepository;
    }

    public static void injectLockRepository(PandoraResetViewModelFactory instance, LockRepository lockRepository) {
        instance.lockRepository = lockRepository;
    }

    public static void injectUrlCreator(PandoraResetViewModelFactory instance, BrandUrlBuilder urlCreator) {
        instance.urlCreator = urlCreator;
    }
}
