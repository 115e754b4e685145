/*
 * Kotlin Function0 whose invoke() returns DelegateHost.createValue for the owner given at
 * construction, on every call.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class DelegateInvoker implements Function0 {
    public final DelegateHost owner;

    public DelegateInvoker(DelegateHost owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return DelegateHost.createValue(owner);
    }
}
