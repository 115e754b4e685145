package unnamed

public interface Lock2 {

    /**
     * Acquires the lock.
     */
    public fun lock()

    /**
     * Releases the lock.
     */
    public fun unlock()

    public companion object {
        /**
         * Creates a lock: an [InterruptibleLock] when both [shouldSpin] and
         * [onInterruptedException] are given, otherwise a [DefaultLock].
         *
         * @param onInterruptedException a callback to notify the external when the thread
         *                               is interrupted.
         */
        public fun createInterruptible(
            shouldSpin: Runnable?,
            onInterruptedException: ((e: InterruptedException) -> Unit)?
        ): DefaultLock {
            // Both arguments are required; if either is null a DefaultLock is returned and the
            // callback is never used.
            return if (shouldSpin != null && onInterruptedException != null) {
                InterruptibleLock(shouldSpin, onInterruptedException)
            } else DefaultLock()
        }
    }
}
