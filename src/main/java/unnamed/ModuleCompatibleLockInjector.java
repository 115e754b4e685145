/*
 * Sets the lockRepository field of a ModuleCompatibleLockActivity; the activity must receive it
 * before it reads that field.
 */
package unnamed;

import com.bradalia.luna.ui.setup.barcode2.moduleCompatibleLocks.ModuleCompatibleLockActivity;

public final class ModuleCompatibleLockInjector {
    public static void injectLockRepository(ModuleCompatibleLockActivity moduleCompatibleLockActivity, LockRepository lockRepository) {
        moduleCompatibleLockActivity.lockRepository = lockRepository;
    }
}
