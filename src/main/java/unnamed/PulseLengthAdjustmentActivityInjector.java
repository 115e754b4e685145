/*
 * Static setters that assign the lock policy and lock repositories straight to
 * PulseLengthAdjustmentActivity's fields, with no checks, so null is stored as given.
 */
package unnamed;

import com.bradalia.luna.ui.settings.pulselength.PulseLengthAdjustmentActivity;

public final class PulseLengthAdjustmentActivityInjector {

    

  public static void injectLockPolicyRepository(PulseLengthAdjustmentActivity instance, LockPolicyRepository lockPolicyRepository) {
    instance.lockPolicyRepository = lockPolicyRepository;
  }

  public static void injectLockRepository(PulseLengthAdjustmentActivity instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  
}
