package unnamed

import java.io.Serializable

abstract class RandomGenerator() {

    /** Gets the next random `Int` made of [bitCount] random bits. */
    abstract fun nextBits(bitCount: Int): Int

    /** Gets the next random `Float` from the random number generator.
     *
     * Generated values lie between 0 (inclusive) and 1 (exclusive).
     */
    open fun nextFloat2(): Float = nextBits(24) / (1 shl 24).toFloat()

    /** Gets the next random `Int` from the random number generator. */
    open fun nextInt4(): Int = nextBits(32)

    /** Gets a random `Int` number between zero, inclusive, and
     * the specified [until] endpoint, exclusive, from the random number generator.
     */
    open fun nextInt3(until: Int): Int = nextInt2(0, until)

    /** Gets a random `Int` number within the specified range
     * from the random number generator.
     *
     * @param from inclusive lower bound of the range.
     * @param until exclusive upper bound of the range.
     */
    open fun nextInt2(from: Int, until: Int): Int {
        RandomChecks.checkRange(from, until)

        val n = until - from

        // The span n overflows to a negative value when it exceeds Int.MAX_VALUE. Int.MIN_VALUE
        // stands for a span of 2^31, which the power-of-two check accepts.
        if (n > 0 || n == Int.MIN_VALUE) {
            // non-power-of-two ranges reject samples that would bias the result
            if ((n and -n) != n) {
                var bits: Int
                var `val`: Int
                do {
                    // Shifting right by one keeps bits non-negative. The loop rejects draws from
                    // the last partial bucket of n, where the sum overflows negative, so every
                    // remainder is equally likely.
                    bits = nextInt4() ushr 1
                    `val` = bits % n
                } while (bits - `val` + (n - 1) < 0)
                return from + `val`
            } else {
                val bitCount = RandomChecks.log2(n)
                // A power-of-two span needs no rejection. For example, n=8 takes 3 random bits,
                // giving 0..7.
                return from + nextBits(bitCount)
            }

        } else {
            // The span does not fit in a positive Int, so full ints are drawn until one lands
            // inside. For from=-2e9 and until=2e9, about 93% of draws are accepted.
            while(true){
                val res = nextInt4()
                if (from <= res && res < until) {
                    return res
                }
            }
        }
    }

    /** Gets the next random `Long` from the random number generator. */
    open fun nextLong3(): Long = (nextInt4().toLong() shl 32) + nextInt4()

    /** Gets a random `Long` number within the specified range
     * from the random number generator.
     *
     * @param from inclusive lower bound of the range.
     * @param until exclusive upper bound of the range.
     */
    open fun nextLong2(from: Long, until: Long): Long {
        RandomChecks.checkRangeLong(from, until)

        val n = until - from

        return if (n > 0) {
            if ((-n and n) == n) {
                // A power-of-two n is split into 32-bit words. A nonzero low word means n fits in
                // the low bits.
                val nLow = n.toInt()
                val nHigh = (n ushr 32).toInt()
                val rand = if (nLow != 0) {
                    val bitCount = RandomChecks.log2(nLow)
                    // The mask treats the int as unsigned so the draw is not sign-extended.
                    nextBits(bitCount).toLong() and 0xffffffffL
                } else {
                    // n equals 2^32, so one full unsigned int covers the range.
                    if (nHigh == 1) {
                        nextInt4().toLong() and 0xffffffffL
                    } else {
                        val bitCount = RandomChecks.log2(nHigh)
                        (nextBits(bitCount).toLong() shl 32) + (nextInt4().toLong() and 0xffffffffL)
                    }
                }

                from + rand
            } else {
                var r: Long
                var m: Long

                while(true) {
                    // This uses the same rejection as the Int version over 63 non-negative bits.
                    r = nextLong3().ushr(1)
                    m = r % n
                    if (r - m + (n - 1) >= 0) {
                        break
                    }
                }

                from + m
            }
        } else {
            // The span overflowed Long, so full longs are drawn until one lands inside.
            while(true){
                val rnd = nextLong3()
                if (from <= rnd && rnd < until) {
                    return rnd
                }
            }
        }
    }

    // companion instance delegates to the default platform generator

    companion object : RandomGenerator(), Serializable {

        /**
         * This is resolved once when the companion initializes, and every override below forwards
         * to it.
         */
        private val DEFAULT_RANDOM: RandomGenerator = RandomImplementations.current.defaultRandom()

        override fun nextBits(bitCount: Int): Int = DEFAULT_RANDOM.nextBits(bitCount)
        override fun nextFloat2(): Float = DEFAULT_RANDOM.nextFloat2()
        override fun nextInt4(): Int = DEFAULT_RANDOM.nextInt4()
        override fun nextInt3(until: Int): Int = DEFAULT_RANDOM.nextInt3(until)
        override fun nextInt2(from: Int, until: Int): Int = DEFAULT_RANDOM.nextInt2(from, until)
        override fun nextLong3(): Long = DEFAULT_RANDOM.nextLong3()
        override fun nextLong2(from: Long, until: Long): Long = DEFAULT_RANDOM.nextLong2(from, until)
    }
}
