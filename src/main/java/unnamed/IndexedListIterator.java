/*
 * Gives a read-only list iterator over positions 0 to size, leaving subclasses to supply each
 * element through getElement. A single cursor, position, sits between elements: next reads at the
 * cursor and then advances, while previous steps back and then reads, so alternating next and
 * previous returns the same element.
 */
package unnamed;

import java.util.NoSuchElementException;

public abstract class IndexedListIterator extends ReadOnlyListIterator {
    public final int size;
    public int position;

    public IndexedListIterator(int size, int index) {
        IndexChecks.checkPositionIndex(index, size, "index");
        this.size = size;
        this.position = index;
    }

    @Override
    public final boolean hasNext() {
        return position < size;
    }

    @Override
    public final boolean hasPrevious() {
        return position > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return getElement(position++);
    }

    @Override
    public final int nextIndex() {
        return position;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return getElement(--position);
    }

    @Override
    public final int previousIndex() {
        // At the start, where position is 0, this gives -1.
        return position - 1;
    }

    public abstract Object getElement(int index);
}
