/*
 * Three constants built with DelayResult.create: ZERO and EMPTY come from the same 0L input, and
 * the getters return the stored fields.
 */
package unnamed

object Durations {
    val INFINITE: Long = DelayResult.create(-1L)
    val ZERO: Long = DelayResult.create(0L)
    val EMPTY: Long = DelayResult.create(0L)

    fun getZero(): Long {
        return ZERO
    }

    fun getInfinite(): Long {
        return INFINITE
    }
}
