package unnamed

/**
 * Implementations must always return a handler; the return type allows no null.
 */
internal interface Resolver {
    /**
     * Resolve the [requestInfo] and return a [ResponseHandler].
     */
    fun resolve(requestInfo: RequestInfo): ResponseHandler
}
