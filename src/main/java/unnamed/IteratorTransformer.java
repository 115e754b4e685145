package unnamed;

import java.util.ListIterator;

/**
 * Receives a ListIterator over ShapeContent, letting an implementation edit the list in place.
 */
public interface IteratorTransformer {
	void transformItems(ListIterator<ShapeContent> iterator);
}
