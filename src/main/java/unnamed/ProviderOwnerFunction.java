/*
 * Zero-argument function that, when invoked, looks up the owner through
 * ProviderOwner.Companion.getOwner using the stored owner.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class ProviderOwnerFunction implements Function0 {
    public final ProviderOwner owner;

    public ProviderOwnerFunction(ProviderOwner owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return ProviderOwner.Companion.getOwner(this.owner);
    }
}
