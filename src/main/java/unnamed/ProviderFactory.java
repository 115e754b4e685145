package unnamed;

public final class ProviderFactory implements ProvisionFactory<Controller> {
    public final ControllerModule module;
    public final Provider4<AppUpdateManagerImpl> provider;

    public ProviderFactory(ControllerModule module, Provider4<AppUpdateManagerImpl> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ProviderFactory create(ControllerModule module, Provider4<AppUpdateManagerImpl> provider) {
        return new ProviderFactory(module, provider);
    }

    public static Controller provide(ControllerModule module, AppUpdateManagerImpl appUpdateManager) {
        return ProvidesChecks.checkNotNullResult(module.provideController(appUpdateManager));
    }

    @Override
    public Controller get() {
        return provide(this.module, this.provider.get());
    }
}
