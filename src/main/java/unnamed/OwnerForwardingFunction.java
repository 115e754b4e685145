/*
 * Function1 that casts its argument to uoc.a and hands it, with the stored owner, to the static
 * uoc.b, returning its result.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class OwnerForwardingFunction implements Function1 {
    public final uoc owner;

    public OwnerForwardingFunction(uoc owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(Object p1) {
        return uoc.b(this.owner, (uoc.a) p1);
    }
}
