/*
 * Factory that gathers the container's set of a_2 entries and passes it to a new a; the static
 * instance is shared.
 */
package unnamed;

import java.util.Set;

public final class CommonComponentRegistrar implements ComponentFactory {

    public static final CommonComponentRegistrar instance = new CommonComponentRegistrar();

    @Override
    public final Object create(ComponentContainer container) {
        Set components = container.setOf(com.google.mlkit.vision.common.internal.a.a_2.class);
        return new com.google.mlkit.vision.common.internal.a(components);
    }
}
