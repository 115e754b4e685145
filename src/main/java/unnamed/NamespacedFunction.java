/*
 * Kotlin Function1 that keeps a namespace and a name, and on invoke passes both to mpd.s0 with its
 * argument cast to g3g.a.a_2, returning that result.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class NamespacedFunction implements Function1 {
    public final String namespace;
    public final String name;

    public NamespacedFunction(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    @Override
    public Object invoke(Object p1) {
        // An argument of any other type throws ClassCastException.
        return mpd.s0(this.namespace, this.name, (g3g.a.a_2) p1);
    }
}
