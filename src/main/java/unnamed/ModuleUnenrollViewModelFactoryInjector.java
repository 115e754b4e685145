/*
 * Static helpers that each assign one dependency straight into a field of a
 * ModuleUnenrollViewModelFactory, with no checks. The instance must already exist, and later calls
 * overwrite earlier values.
 */
package unnamed;

import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleUnenrollViewModelFactory;

public final class ModuleUnenrollViewModelFactoryInjector {
    public static void injectLockPolicyRepository(ModuleUnenrollViewModelFactory instance, LockPolicyRepository lockPolicyRepository) {
        instance.lockPolicyRepository = lockPolicyRepository;
    }

    public static void injectLockRepository(ModuleUnenrollViewModelFactory instance, LockRepository lockRepository) {
        instance.lockRepository = lockRepository;
    }

    /**
     * The EnrollmentUpdater is stored in the field named moduleEnrollmentRepository.
     */
    public static void injectModuleEnrollmentRepository(ModuleUnenrollViewModelFactory instance, EnrollmentUpdater moduleEnrollmentUpdater) {
        instance.moduleEnrollmentRepository = moduleEnrollmentUpdater;
    }

}
