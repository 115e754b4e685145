/*
 * Dagger-style provider of DisplayMetrics: each get call fetches the Application from the injected
 * provider and asks the module for the metrics. The static provideDisplayMetrics lets callers run
 * the same step without an instance.
 */
package unnamed;

import android.app.Application;
import android.util.DisplayMetrics;

public final class DisplayMetricsProvider implements javax.inject.Provider {
    public final DisplayModule module;
    public final javax.inject.Provider<Application> applicationProvider;

    public DisplayMetricsProvider(DisplayModule module, javax.inject.Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static DisplayMetricsProvider create(DisplayModule module, javax.inject.Provider<Application> applicationProvider) {
        return new DisplayMetricsProvider(module, applicationProvider);
    }

    public static DisplayMetrics provideDisplayMetrics(DisplayModule module, Application application) {
        // A null result from the module fails here with the given message instead of being handed
        // to the caller.
        return NullChecks.checkNotNull(module.displayMetrics(application), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DisplayMetrics get() {
        return provideDisplayMetrics(this.module, this.applicationProvider.get());
    }
}
