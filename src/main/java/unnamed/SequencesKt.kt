package unnamed

/**
 * Converts this iterator to a [Sequence].
 *
 * The result sequence can be iterated only once - the same iterator is returned from the [Sequence.iterator] function.
 * If you need to iterate multiple times, consider converting this iterator to a list first using the [toList] function.
 */
public fun <T> Iterator<T>.asSequence(): Sequence<T> = Sequence { this }.constrainOnce()

/**
 * Wraps this sequence so that it can be iterated only once, unless it is already wrapped.
 */
public fun <T> Sequence<T>.constrainOnce(): Sequence<T> {
    // An already constrained sequence is returned as it is, so repeated calls never stack
    // wrappers.
    return if (this is ConstrainedSequence<T>) this else ConstrainedSequence(this)
}

/**
 * Returns an empty sequence.
 */
public fun <T> emptySequence(): Sequence<T> = EmptySequence

/**
 * Flattens the given sequence of sequences into one sequence.
 *
 * For example, given a sequence `[[1, 2], [], [3, 4, 5], [6]]`, `flatten` returns `[1, 2, 3, 4, 5, 6]`
 */
public fun <T> Sequence<Sequence<T>>.flatten(): Sequence<T> = flatten { it.iterator() }

/**
 * Flattens the given sequence of sequences into one sequence.
 *
 * In the resulting sequence the elements of the first nested sequence go first, followed by the elements of the
 * second nested sequence, etc., followed by the elements of the last nested sequence.
 *
 * @param iterator a function that returns an [Iterator] for the nested sequence elements.
 */
private fun <T, R> Sequence<T>.flatten(iterator: (T) -> Iterator<R>): Sequence<R> {
    // Sequences of this type flatten themselves, so no extra FlatMapSequence layer is added.
    if (this is FlattenableSequence<T>)
        return this.flatten(iterator)
    // The identity transformer passes elements through unchanged, and iterator then pulls out each
    // nested element.
    return FlatMapSequence(this, { it }, iterator)
}

/**
 * Returns a sequence which invokes the function to calculate the next value on each iteration until the function returns `null`.
 *
 * The returned sequence is constrained to be iterated once. See [Sequence.constrainOnce] for details.
 */
public fun <T : Any> generateSequence(nextFunction: () -> T?): Sequence<T> {
    // nextFunction gives both the first value and every later one, and the previous value is
    // ignored. The sequence is constrained because a second pass cannot replay values it has
    // already produced.
    return GeneratorSequence(nextFunction, { nextFunction() }).constrainOnce()
}

/**
 * Generates a sequence from the specified [seed] value and the [nextFunction] function.
 *
 * If [seed] is `null`, the sequence is empty.
 * Subsequent values are produced by the [nextFunction] function from the previous value and the iteration stops when the function returns `null`.
 */
public fun <T> generateSequence(seed: T?, nextFunction: (T) -> T?): Sequence<T> =
    if (seed == null)
        /**
         * A null seed gives the empty sequence without ever calling nextFunction. Otherwise each
         * iteration starts again from seed, so it is not limited to one pass.
         */
        EmptySequence
    else
        GeneratorSequence({ seed }, nextFunction)

/**
 * Creates a sequence that returns the specified values.
 *
 * The sequence can be iterated repeatedly.
 * Each iteration starts over and returns the same values.
 */
public fun <T> sequenceOf(vararg elements: T): Sequence<T> = elements.asSequence()
