package unnamed;

import android.app.Application;
import android.util.DisplayMetrics;

public final class DisplayMetricsProvider implements Factory2 {
    public final DisplayModule module;
    public final Factory2<Application> applicationProvider;

    public DisplayMetricsProvider(DisplayModule module, Factory2<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static DisplayMetricsProvider create(DisplayModule module, Factory2<Application> applicationProvider) {
        return new DisplayMetricsProvider(module, applicationProvider);
    }

    public static DisplayMetrics provideDisplayMetrics(DisplayModule module, Application application) {
        return NullChecks.checkNotNull(module.displayMetrics(application), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DisplayMetrics get() {
        return provideDisplayMetrics(this.module, this.applicationProvider.get());
    }
}
