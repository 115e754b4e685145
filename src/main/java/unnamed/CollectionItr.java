/*
 * Iterates one value collection of a ValueMultimap through its MultimapValues wrapper, and fails
 * with ConcurrentModificationException when the wrapper's collection has been replaced since the
 * iterator was made. A removal goes to the delegate iterator first. It then lowers the multimap's
 * total size by one and lets the wrapper drop itself if it became empty.
 */
package unnamed;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

public class CollectionItr implements Iterator {
  public final MultimapValues owner;
  
  public final Collection expectedCollection;
  
  public final Iterator delegate;
  
  public CollectionItr(MultimapValues wrapper) {
    this.owner = wrapper;
    this.expectedCollection = wrapper.values;
    this.delegate = (wrapper.values instanceof List) ? ((List)wrapper.values).listIterator() : wrapper.values.iterator();
  }
  
  public CollectionItr(MultimapValues wrapper, Iterator delegate) {
    this.owner = wrapper;
    this.expectedCollection = wrapper.values;
    this.delegate = delegate;
  }
  
  /**
   * refresh runs first so that the identity check compares against the wrapper's current
   * collection rather than a stale one.
   */
  public final void checkForComodification() {
    this.owner.refresh();
    if (this.owner.values != this.expectedCollection)
      throw new ConcurrentModificationException(); 
  }
  
  @Override
  public final boolean hasNext() {
    checkForComodification();
    return this.delegate.hasNext();
  }
  
  @Override
  public final Object next() {
    checkForComodification();
    return this.delegate.next();
  }
  
  @Override
  public final void remove() {
    this.delegate.remove();
    ValueMultimap multimap = this.owner.multimap;
    ValueMultimap.setTotalSize(multimap, ValueMultimap.totalSize(multimap) - 1);
    this.owner.removeIfEmpty();
  }
}
