/*
 * Static helper that sets the lockRepository field of a UnityModuleRegInstructionsFactory to the
 * given LockRepository.
 */
package unnamed;

import com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegInstructionsFactory;

public final class UnityModuleRegInstructionsMembersInjector {
    public static void injectCallback(UnityModuleRegInstructionsFactory unityModuleRegInstructionsFactory, LockRepository callback) {
        unityModuleRegInstructionsFactory.lockRepository = callback;
    }
}
