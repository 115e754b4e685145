/*
 * Function0 adapter whose invoke delegates on every call to ProviderOwner2.Companion.provide with
 * the owner given at construction.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class ProviderFunction implements Function0 {

    public final ProviderOwner2 owner;

    public ProviderFunction(ProviderOwner2 providerOwner) {
        this.owner = providerOwner;
    }

    @Override
    public Object invoke() {
        return ProviderOwner2.Companion.provide(this.owner);
    }
}
