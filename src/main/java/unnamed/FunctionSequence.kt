/*
 * Builds a lazy sequence from a seed function and a step function. The first element comes from
 * getInitialValue, and each later one comes from getNextValue applied to the previous element. The
 * first null ends the sequence, and every new iterator starts again from the seed.
 */
package unnamed

internal class FunctionSequence<T : Any>(
    private val getInitialValue: () -> T?,
    private val getNextValue: (T) -> T?
) : Sequence<T> {
    override fun iterator(): Iterator<T> = object : Iterator<T> {
        private var currentValue: T? = null

        private var state = -2
        // -2 for initial unknown, -1 for next unknown, 0 for done, 1 for continue

        private fun computeNext() {
            currentValue =
                if (state == -2) getInitialValue() else getNextValue(currentValue!!)
            state = if (currentValue == null) 0 else 1
        }

        override fun next(): T {
            if (state < 0)
                computeNext()

            if (state == 0)
                throw NoSuchElementException()
            val result = currentValue as T
            // Marking the next value unknown defers computing it, so repeated hasNext calls never
            // skip an element.
            state = -1
            return result
        }

        override fun hasNext(): Boolean {
            if (state < 0)
                computeNext()
            return state == 1
        }
    }
}
