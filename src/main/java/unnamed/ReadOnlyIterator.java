package unnamed;

import java.util.Iterator;

/**
 * Iterator that does not support the remove() method.
 */
public abstract class ReadOnlyIterator implements Iterator {

    /**
     * Always throws; final, so subclasses cannot enable removal.
     */
    @Override
    @Deprecated
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
