/*
 * Wraps an enum's constant array in an EnumListImpl, returned as EnumList.
 */
package unnamed

public fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumList<E> = EnumListImpl(entries)
