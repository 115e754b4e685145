/*
 * Dagger factory for AppModule2: each get() fetches the Application from its provider, hands it to
 * ModuleConfig.provide, and passes the result through Checks.checkNotNull with a message
 * forbidding null.
 */
package unnamed;

import android.app.Application;
import dagger.internal.Factory;

public final class ApplicationModuleProvider implements Factory<AppModule2> {
    public final ModuleConfig module;

    public final javax.inject.Provider<Application> applicationProvider;

    public ApplicationModuleProvider(ModuleConfig module,
            javax.inject.Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public AppModule2 get() {
        // Nothing is cached, so every call runs module.provide again and may yield a new
        // AppModule2.
        return provideInstance(module, applicationProvider.get());
    }

    public static ApplicationModuleProvider create(ModuleConfig module,
            javax.inject.Provider<Application> applicationProvider) {
        return new ApplicationModuleProvider(module, applicationProvider);
    }

    public static AppModule2 provideInstance(ModuleConfig module, Application application) {
        return Checks.checkNotNull(module.provide(application), "Cannot return null from a non-@Nullable @Provides method");
    }
}
