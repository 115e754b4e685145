package unnamed

/**
 * A function from P to R that also offers a matches test on a P.
 */
interface ValueMatcher<P, R> : Function1<P, R> {
    fun matches(value: P): Boolean
}
