/*
 * Lets code outside the factory fill its two dependency fields through static setters. Each setter
 * overwrites one field directly, with no null check, and the two can be called in either order.
 */
package unnamed;

import com.bradalia.luna.ui.setup.reskin.ActivityRedirectRepositoryViewModelFactory;

public final class ActivityRedirectViewModelFactoryInjector {
    public static void injectRepository(ActivityRedirectRepositoryViewModelFactory activityRedirectRepositoryViewModelFactory, AppFeatureRepository appFeatureRepository) {
        activityRedirectRepositoryViewModelFactory.appFeatureRepository = appFeatureRepository;
    }

    /**
     * Stores the device repositories in the mActivityRedirectControllerRepository field.
     */
    public static void injectDelegate(ActivityRedirectRepositoryViewModelFactory activityRedirectRepositoryViewModelFactory, DeviceRepositories deviceRepositories) {
        activityRedirectRepositoryViewModelFactory.mActivityRedirectControllerRepository = deviceRepositories;
    }
}
