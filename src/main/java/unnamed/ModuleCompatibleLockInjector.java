package unnamed;

import dagger.MembersInjector;
import com.bradalia.luna.ui.setup.barcode2.moduleCompatibleLocks.ModuleCompatibleLockActivity;

public final class ModuleCompatibleLockInjector
implements MembersInjector<ModuleCompatibleLockActivity> {
    /**
     * Sets the field directly; it must run before the activity reads lockRepository.
     */
    public static void injectLockRepository(ModuleCompatibleLockActivity moduleCompatibleLockActivity, LockRepository lockRepository) {
        moduleCompatibleLockActivity.lockRepository = lockRepository;
    }
}
