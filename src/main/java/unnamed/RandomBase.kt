package unnamed

import java.util.Random

/**
 * Every method calls getImpl() afresh and caches nothing. The sequence is that of whatever
 * instance getImpl() returns on each call.
 */
internal abstract class RandomBase : RandomGenerator() {
    /**
     * Returns an implementation-dependent [Random] instance.
     */
    abstract fun getImpl(): Random

    /**
     * Returns the next pseudorandom, uniformly distributed [Int] value from
     * this random number generator's sequence.
     */
    override fun nextInt(): Int {
        return getImpl().nextInt()
    }

    /**
     * Returns a pseudorandom, uniformly distributed int value between 0
     * (inclusive) and the specified [until] (exclusive), drawn from
     * this random number generator's sequence.
     * @throws IllegalArgumentException if [until] is less than or equal to zero.
     */
    override fun nextInt(until: Int): Int {
        return getImpl().nextInt(until)
    }

    /**
     * Returns the next pseudorandom, uniformly distributed [Long] value from
     * this random number generator's sequence.
     */
    override fun nextLong(): Long {
        return getImpl().nextLong()
    }

    /**
     * Returns the next pseudorandom, uniformly distributed [Float] value
     * between 0.0 and 1.0 from this random number generator's sequence.
     */
    override fun nextFloat(): Float {
        return getImpl().nextFloat()
    }

    /**
     * Returns [bitCount] random bits taken from the next [Int] value of [getImpl].
     */
    override fun nextBits(bitCount: Int): Int {
        // Always consumes one full nextInt() from the sequence, whatever bitCount is.
        return getImpl().nextInt().takeUpperBits(bitCount)
    }
}
