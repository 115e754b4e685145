/*
 * Adapts a ProviderOwner2.Source to a no-argument Kotlin function: each invoke passes the stored
 * source to ProviderOwner2.Source.e and returns its result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class ProviderThunk implements Function0 {
    public final ProviderOwner2.Source source;

    public ProviderThunk(ProviderOwner2.Source source) {
        this.source = source;
    }

    @Override
    public Object invoke() {
        return ProviderOwner2.Source.e(this.source);
    }
}
