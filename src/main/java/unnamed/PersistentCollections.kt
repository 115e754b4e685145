/*
 * Extension functions convert iterables to persistent lists and sets, reusing the input where its
 * type already fits. Each converter returns the input as is when it already has the target
 * read-only type. It calls build when the input is a builder, and otherwise adds every element to
 * an empty persistent collection. The addAll helpers hand whole collections to addAll and feed
 * other iterables through a builder.
 */
package unnamed

fun <E> persistentListOf(): ImmutableList<E> = emptyVector<E>()

fun <E> persistentSetOf(): PersistentSet<E> = DefaultPersistentSet.empty<E>()

public fun <E> ImmutableList<E>.addAllToPersistentList(elements: Iterable<E>): ImmutableList<E> {
    // Non-collection iterables are traversed once, element by element, into a builder.
    if (elements is Collection<E>) {
        return addAll(elements)
    }

    val builder = builder()

    for (e in elements) {
        builder.add(e)
    }

    return builder.build()
}

public fun <E> PersistentSet<E>.addAllToPersistentSet(elements: Iterable<E>): PersistentSet<E> {
    if (elements is Collection<E>) {
        return addAll(elements)
    }

    val builder = builder()

    for (e in elements) {
        builder.add(e)
    }

    return builder.build()
}


public fun <T> Iterable<T>.toImmutableList(): ReadOnlyList<T> {
    var readOnly: ReadOnlyList<T>? = null
    if (this is ReadOnlyList<T>) {
        readOnly = this
    }

    if (readOnly == null) {
        return this.toPersistentList()
    }

    return readOnly
}

public fun <T> Iterable<T>.toImmutableSet(): ExtendedSet<T> {
    var extendedSet: ExtendedSet<T>? = null
    if (this is ExtendedSet<T>) {
        extendedSet = this
    }

    if (extendedSet == null) {
        var builder: PersistentSet.Builder<out T>? = null
        var persistentSet: PersistentSet<T>? = null
        // A set builder is turned into a set with build() instead of having its elements copied.
        if (this is PersistentSet.Builder<out T>) {
            builder = this
        }

        if (builder != null) {
            persistentSet = builder.build()
        }

        return persistentSet ?: persistentSetOf<T>().addAllToPersistentSet(this)
    }

    return extendedSet
}

public fun <T> Iterable<T>.toPersistentList(): ImmutableList<T> {
    var immutableList: ImmutableList<T>? = null
    if (this is ImmutableList<T>) {
        immutableList = this
    }

    if (immutableList == null) {
        var builder: ImmutableList.Builder<T>? = null
        if (this is ImmutableList.Builder<T>) {
            builder = this
        }

        var persistentList: ImmutableList<T>? = null
        if (builder != null) {
            persistentList = builder.build()
        }

        return persistentList ?: persistentListOf<T>().addAllToPersistentList(this)
    }

    return immutableList
}
