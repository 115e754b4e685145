package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Static utility methods pertaining to {@link List} instances.
 */

public final class ListUtils {

    // Unchecked cast; the given iterable must be a List
    @SuppressWarnings("unchecked")
    public static <T> List<T> asList(Iterable<T> iterable) {
        return (List<T>) iterable;
    }

    /**
     * Returns an array list capacity for the given number of elements, with some room to grow.
     */
    public static int newHashCapacity(int expectedSize) {
        // A negative size is rejected before the capacity is computed.
        CollectionPreconditions.checkNonnegative(expectedSize, "arraySize");
        // The capacity is n + 5 + n/10, computed as a long and clamped to int range. 100 gives
        // 115, and Integer.MAX_VALUE stays Integer.MAX_VALUE instead of wrapping negative.
        return Ints.saturatedCast(expectedSize + 5L + (expectedSize / 10));
    }

    /**
     * An implementation of {@link List#equals(Object)} for the given list.
     */
    public static boolean listEquals(List<?> list, Object object) {
        // A null list throws, and the same reference counts as equal.
        if (object == Preconditions.checkNotNull(list)) {
            return true;
        }
        if (!(object instanceof List)) {
            return false;
        }
        List<?> other = (List<?>) object;
        int size = list.size();
        if (size != other.size()) {
            return false;
        }
        // Indexed access is used only when both lists are RandomAccess, so linked lists are not
        // read with a quadratic number of get calls. Otherwise the iterators are compared in step.
        // The sizes are already known to match.
        if ((list instanceof RandomAccess) && (other instanceof RandomAccess)) {
            for (int i = 0; i < size; i++) {
                if (!Objects.equal(list.get(i), other.get(i))) {
                    return false;
                }
            }
            return true;
        } else {
            return Iterators.elementsEqual(list.iterator(), other.iterator());
        }
    }

    /**
     * Returns the index of the first occurrence of the specified element in the specified list, or -1
     * if the specified element is not in the list. A {@link RandomAccess} list is searched by index,
     * any other list by walking forward through its iterator.
     */
    public static int indexOf(List<?> list, Object target) {
        // RandomAccess lists use an indexed scan, and other lists use the iterator to keep the
        // walk linear.
        if (list instanceof RandomAccess) {
            return indexOfLinear(list, target);
        }
        final ListIterator<?> listIterator = list.listIterator();
        while (listIterator.hasNext()) {
            if (Objects.equal(target, listIterator.next())) {
                // After next(), previousIndex() is the index of the element just returned.
                return listIterator.previousIndex();
            }
        }
        return -1;
    }

    /**
     * A null target is matched with ==. Any other target is matched with target.equals(element),
     * so the target's equals decides, not the element's.
     */
    public static int indexOfLinear(List<?> o, Object object) {
        final int size = o.size();
        if (object == null) {
            for (int i = 0; i < size; i++) {
                if (o.get(i) == null) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                if (object.equals(o.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the index of the last occurrence of the specified element in the specified list, or -1
     * if the specified element is not in the list. A {@link RandomAccess} list is searched by index,
     * any other list by walking backward through its iterator.
     */
    public static int lastIndexOf(List<?> list, Object target) {
        if (list instanceof RandomAccess) {
            return lastIndexOfLinear(list, target);
        }
        // The iterator starts past the last element so the walk can go backwards.
        final ListIterator<?> listIterator = list.listIterator(list.size());
        while (listIterator.hasPrevious()) {
            if (Objects.equal(target, listIterator.previous())) {
                // After previous(), nextIndex() is the index of the element just returned.
                return listIterator.nextIndex();
            }
        }
        return -1;
    }

    public static int lastIndexOfLinear(List<?> o, Object object) {
        if (object == null) {
            for (int i = o.size() - 1; i >= 0; i--) {
                if (o.get(i) == null) {
                    return i;
                }
            }
        } else {
            for (int i = o.size() - 1; i >= 0; i--) {
                if (object.equals(o.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Creates a <i>mutable</i>, empty {@code ArrayList} instance.
     */
    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }
    /**
     * Creates a resizable {@code ArrayList} instance containing the remaining elements of the
     * given iterator.
     */
    public static <E> ArrayList<E> newArrayListFrom(Iterator<? extends E> elements) {
        ArrayList<E> list = newArrayList();
        Iterators.addAll(list, elements);
        return list;
    }

    /**
     * Creates a <i>mutable</i> {@code ArrayList} instance containing the given elements.
     */
    @SafeVarargs
    public static <E> ArrayList<E> newArrayListOf(E... elements) {
        // A null array throws, but null elements are accepted.
        Preconditions.checkNotNull(elements);
        // Avoid integer overflow when a large array is passed in
        int capacity = newHashCapacity(elements.length);
        ArrayList<E> list = new ArrayList<>(capacity);
        Collections.addAll(list, elements);
        return list;
    }

    /**
     * Creates an {@code ArrayList} instance with the specified initial capacity.
     *
     * @param initialArraySize the initial capacity of the returned array list
     * @return a new, empty {@code ArrayList}
     */
    public static <E> ArrayList<E> newArrayListWithCapacity(int initialArraySize) {
        CollectionPreconditions.checkNonnegative(initialArraySize, "initialArraySize");
        return new ArrayList<>(initialArraySize);
    }

}
