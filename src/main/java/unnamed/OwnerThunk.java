/*
 * Adapts a FunctionCaller to a no-argument Kotlin function: each invoke passes the stored owner to
 * FunctionCaller.Z and returns its result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class OwnerThunk implements Function0 {
    public final FunctionCaller owner;

    public OwnerThunk(FunctionCaller caller) {
        this.owner = caller;
    }

    @Override
    public Object invoke() {
        return FunctionCaller.Z(this.owner);
    }
}
