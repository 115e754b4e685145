package unnamed

/** Thrown when every attempt of a retried operation failed; the last attempt's error is its cause. */
class RetryFailure private constructor(message: String, cause: Throwable?) : Exception(message, cause) {
    companion object {
        @JvmStatic
        fun of(cause: Throwable?, message: String): RetryFailure = RetryFailure(message, cause)
    }
}
