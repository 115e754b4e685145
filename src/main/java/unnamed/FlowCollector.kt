/*
 * Suspending value sink; in-variance lets broader collectors accept narrower values.
 */
package unnamed

public fun interface FlowCollector<in T> {

    public suspend fun emit(value: T)
}
