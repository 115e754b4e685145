/*
 * Sets the activity's lockRepository field to the given repository, so the field is filled from
 * outside the activity.
 */
package unnamed;

import com.bradalia.luna.autounlock.ui.AutoUnlockWizardActivity;

public final class AutoUnlockWizardInjector {
  public static void injectLockRepository(AutoUnlockWizardActivity autoUnlockWizardActivity, LockRepository lockRepository) {
    autoUnlockWizardActivity.lockRepository = lockRepository;
  }
}
