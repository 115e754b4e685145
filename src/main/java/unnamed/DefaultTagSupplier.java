package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.Lazy;

/**
 * Singleton that creates a tag after forcing Diagnostics to initialize.
 */
public final class DefaultTagSupplier implements Function0 {
    public static final DefaultTagSupplier INSTANCE = new DefaultTagSupplier();

    @Override
    public final Object invoke() {
        // Reading the field makes sure Diagnostics is initialized.
        Lazy lazyValue = Diagnostics.lazyValue;
        return TagFactory.createTag("HomeSdk");
    }
}
