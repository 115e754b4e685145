package unnamed

/** The failed [Result]: it holds the [error] (also its cause) and no value. */
data class Failure<out E>(override val error: E) : Result<Nothing, E>() {
    override val value: Nothing get() = throw NoSuchElementException()
    override val cause: E get() = error
    override fun getOrNull(): Nothing? = null
    override val isSuccess: Boolean get() = false
    override val isFailure: Boolean get() = true
}
