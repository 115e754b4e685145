package unnamed;

import dagger.internal.Provider;

/**
 * Dagger-style factory for Controller: each get call fetches an AppUpdateManagerImpl from the
 * provider and passes it to the module's provideController. Nothing is cached in this class
 * itself.
 */
public final class ProviderFactory implements ProvisionFactory<Controller> {
    public final ControllerModule module;
    public final Provider<AppUpdateManagerImpl> provider;

    public ProviderFactory(ControllerModule module, Provider<AppUpdateManagerImpl> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ProviderFactory create(ControllerModule module, Provider<AppUpdateManagerImpl> provider) {
        return new ProviderFactory(module, provider);
    }

    public static Controller provide(ControllerModule module, AppUpdateManagerImpl appUpdateManager) {
        // A null result from the module is rejected here instead of being returned.
        return ProvidesChecks.checkNotNullResult(module.provideController(appUpdateManager));
    }

    @Override
    public Controller get() {
        return provide(this.module, this.provider.get());
    }
}
