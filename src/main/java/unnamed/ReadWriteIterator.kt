/*
 * Declares an outer interface holding an empty nested interface with no members.
 */
package unnamed

public interface ReadWriteIterators {
    public interface ReadWriteIteratorChild

}
