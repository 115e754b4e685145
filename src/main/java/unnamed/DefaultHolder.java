/*
 * Stateless class whose constructor takes a DefaultHolderTag and ignores it.
 */
package unnamed;

public final class DefaultHolder {
    public DefaultHolder(DefaultHolderTag tag) {}
}
