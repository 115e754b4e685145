/*
 * Builds a uke.a from bo4.class and the nil instance that the container's g returns.
 */
package unnamed;

public final class ModelServiceFactory implements vt3 {
    @Override
    public final Object a(rt3 container) {
        return new uke.a(bo4.class, container.g(nil.class));
    }
}
