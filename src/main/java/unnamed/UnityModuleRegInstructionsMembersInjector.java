package unnamed;

import dagger.MembersInjector;
import com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegInstructionsFactory;

public final class UnityModuleRegInstructionsMembersInjector implements MembersInjector<UnityModuleRegInstructionsFactory> {
    public static void injectCallback(UnityModuleRegInstructionsFactory unityModuleRegInstructionsFactory, LockRepository callback) {
        unityModuleRegInstructionsFactory.lockRepository = callback;
    }
}
