package unnamed

/**
 * Base class for service error types
 */
sealed class ServiceError(
    @JvmField val code: Int,
    @JvmField val message: String,
    @JvmField val domain: ErrorDomain?,
    @JvmField val reason: String?
) {
    /**
     * Get the error code
     */
    abstract fun getCode(): Int
    
    /**
     * Get the error message
     */
    abstract fun getMessage(): String
    
    /**
     * Get the error domain
     */
    abstract fun getDomain(): ErrorDomain?
    
    /**
     * Get the error reason
     */
    abstract fun getReason(): String?
}
