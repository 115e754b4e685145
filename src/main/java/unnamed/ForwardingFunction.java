/*
 * Adapts target to Kotlin's Function1 by passing each argument, cast to z49, to nz9.e.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class ForwardingFunction implements Function1 {

    public final nz9 target;

    public ForwardingFunction(nz9 target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object obj) {
        return nz9.e(this.target, (z49) obj);
    }
}
