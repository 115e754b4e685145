/*
 * Helpers for ListBuilder lists and Java arrays.
 */
package unnamed

import java.util.Arrays
import java.util.Collections

fun <E> unwrapBuilder(builder: List<E>): List<E> {
    // The argument must be a ListBuilder; any other list fails the cast.
    return (builder as ListBuilder<E>).build()
}

fun <T> Array<T>.toObjectArray(isVarargs: Boolean): Array<Any?> {
    @Suppress("UNCHECKED_CAST")
    if (isVarargs && this::class.java == Array<Any>::class.java) {
        return this as Array<Any?>
    }

    return Arrays.copyOf(this, size, Array<Any?>::class.java)
}

fun <E> createListBuilder(): MutableList<E> = ListBuilder()
fun <E> createListBuilderWithCapacity(capacity: Int): MutableList<E> = ListBuilder<E>(capacity)

fun <T> singletonList2(element: T): List<T> = Collections.singletonList(element)

fun <T> nullTerminate(collectionSize: Int, array: Array<T?>): Array<T?> {
    // As in Collection.toArray(T[]), the slot after the last element is nulled when the array is
    // longer; size 2 in a length-4 array nulls index 2.
    if (collectionSize < array.size) {
        array.set(collectionSize, null)
    }
    return array
}
