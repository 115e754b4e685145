package unnamed

/** The successful [Result]: it holds the [value] and no error. */
data class Success<out V>(override val value: V) : Result<V, Nothing>() {
    override val error: Nothing get() = throw NoSuchElementException("A success has no error")
    override val cause: Nothing? get() = null
    override fun getOrNull(): V = value
    override val isSuccess: Boolean get() = true
    override val isFailure: Boolean get() = false
}
