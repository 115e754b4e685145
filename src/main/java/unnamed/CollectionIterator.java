/*
 * Walks an IndexedMap's entries by index in the order given by the owner's firstEntryIndex and
 * nextEntryIndex, and a negative index ends the walk. A subclass's elementAt turns each index into
 * the returned element. The owner's modification count is captured at construction and compared on
 * every next and remove, which throw ConcurrentModificationException on a mismatch. remove must
 * follow a next, and it deletes by the key found at the last returned index.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class CollectionIterator implements Iterator {
  public int expectedModCount;
  public int nextIndex;
  public int lastReturned;

  public CollectionIterator(final IndexedMap owner, final IteratorSpec iteratorSpec) {
    this.owner = owner;
    expectedModCount = IndexedMap.getModCount(owner);
    this.nextIndex = this.owner.firstEntryIndex();
    // -1 means there is no element to remove. remove resets the field to this value, so a second
    // remove in a row fails the state check.
    this.lastReturned = -1;

  }

  public final void checkForComodification() {
    if (IndexedMap.getModCount(this.owner) != this.expectedModCount) throw new ConcurrentModificationException();
  }

  public final IndexedMap owner;
  @Override
  public final boolean hasNext() {
    return this.nextIndex >= 0;
  }

  @Override
  public final Object next() {
    this.checkForComodification();
    if (!this.hasNext()) throw new NoSuchElementException();
    // The index is recorded before advancing so that remove can find the key of the element just
    // returned.
    final Object elementAt = this.elementAt(this.lastReturned = this.nextIndex);
    this.nextIndex = this.owner.nextEntryIndex(this.nextIndex);
    return elementAt;
  }

  @Override
  public final void remove() {
    this.checkForComodification();
    Preconditions2.checkState(this.lastReturned >= 0, "no calls to next() since the last call to remove()");
    // Stay in step with the owner's modification count after our own removal.
    this.expectedModCount += 32;
    this.owner.remove(IndexedMap.keyAt(this.owner, this.lastReturned));
    this.nextIndex--;
    this.lastReturned = -1;
  }

  public abstract Object elementAt(int index);
}
