/*
 * Supplies graph-search neighbors as ChildrenFinder's children of each item, shared through one
 * instance; any item that is not a ti3 makes the cast throw.
 */
package unnamed;

public class IterableAdapter implements GraphSearch.NeighborProvider {

    public static final IterableAdapter INSTANCE = new IterableAdapter();

    @Override
    public Iterable neighbors(Object item) {
        return ChildrenFinder.children((ti3) item);
    }
}
