/*
 * Base iterator whose subclasses produce elements lazily by having computeNext call either
 * setNextValue or markDone. hasNext and next trigger that computation on demand and hold one
 * pending value in READY. next returns the value and resets the state to NOT_READY. If computeNext
 * calls neither, the state stays FAILED: hasNext then throws, and next retries the computation.
 */
package unnamed

import java.util.NoSuchElementException

abstract class StateIterator<T: Any> : Iterator<T> {
    companion object {
        private const val NOT_READY = 0
        private const val READY = 1
        private const val DONE = 2
        private const val FAILED = 3
    }

    private var state = NOT_READY
    private var nextValue: T? = null

    protected abstract fun computeNext()

    protected fun setNextValue(value: T) {
        nextValue = value
        state = READY
    }

    protected fun markDone() {
        state = DONE
    }

    /**
     * FAILED is set first, so a computeNext that throws or returns without calling either setter
     * is detectable afterwards.
     */
    protected fun tryToComputeNext(): Boolean {
        // stays FAILED unless computeNext sets a value or marks the end
        state = FAILED
        computeNext()
        return state == READY
    }

    override fun hasNext(): Boolean {
        return when (state) {
            NOT_READY -> tryToComputeNext()
            DONE -> false
            READY -> true
            else -> throw IllegalArgumentException("hasNext called when the iterator is in the FAILED state.")
        }
    }

    override fun next(): T {
        return when (state) {
            READY -> {
                state = NOT_READY
                nextValue as T
            }
            DONE -> throw NoSuchElementException()
            else -> {
                if (tryToComputeNext()) {
                    state = NOT_READY
                    nextValue as T
                } else {
                    throw NoSuchElementException()
                }
            }
        }
    }
}
