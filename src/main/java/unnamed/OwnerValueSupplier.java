/*
 * A Kotlin Function0 that asks ValueOwner.computeValue for the held owner's value on each invoke.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class OwnerValueSupplier implements Function0 {
    public final ValueOwner owner;

    public OwnerValueSupplier(ValueOwner owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return ValueOwner.computeValue(this.owner);
    }
}
