/*
 * Builds a suspending lambda that returns a pte made from the given fixed delay in milliseconds.
 */
package unnamed

object RetryDelays {
    @JvmStatic
    fun constantDelay(delayMillis: Long): suspend ote<*>.() -> pte {
        // Zero or negative delays fail here with IllegalArgumentException.
        require(delayMillis > 0) { "delayMillis must be positive: $delayMillis" }
        return {
            require(delayMillis > 0) { "delayMillis must be positive: $delayMillis" }
            pte(delayMillis)
        }
    }
}
