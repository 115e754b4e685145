/*
 * Provider that, on each get, asks the lp8 module to build a um8 from the DisplayMetrics its
 * provider supplies.
 */
package unnamed;

import android.util.DisplayMetrics;
import javax.inject.Provider;

public final class DisplayUnitsFactory implements Provider {
    public final lp8 module;
    public final Provider<DisplayMetrics> metricsProvider;

    public DisplayUnitsFactory(lp8 module, Provider<DisplayMetrics> metrics) {
        this.module = module;
        this.metricsProvider = metrics;
    }

    public static DisplayUnitsFactory create(lp8 module, Provider<DisplayMetrics> metrics) {
        return new DisplayUnitsFactory(module, metrics);
    }

    public static um8 provideDisplayUnits(lp8 instance, DisplayMetrics metrics) {
        um8 provideDisplayUnits = instance.i(metrics);
        // The module's result is handed to rnd.c with the message for a null return from a
        // non-@Nullable @Provides method.
        return rnd.c(provideDisplayUnits, "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public um8 get() {
        // The metrics provider is resolved on each call, so every result is built from the metrics
        // it gives at that time.
        return provideDisplayUnits(this.module, this.metricsProvider.get());
    }
}
