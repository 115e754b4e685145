package unnamed

import java.util.Random

/** A [RandomBase] that delegates to a thread-local instance of Java's [Random].  */
class RandomProvider : RandomBase() {

    /**
     * Each thread gets its own Random, created on its first access.
     */
    override val random: Random
        get() = randomHolder.get()

    private val randomHolder = RandomHolder()

    private class RandomHolder : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }
}
