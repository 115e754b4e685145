package unnamed

/**
 * Wrapper that forwards to its delegate and is never deferred.
 */
class ForwardingWrapper(delegate: WrappedType) : DelegatingWrapper(delegate) {
    /**
     * Returns a new wrapper around the given delegate and leaves this one unchanged.
     */
    override fun withDelegate(delegate: WrappedType): ForwardingWrapper {
        return ForwardingWrapper(delegate)
    }

    /**
     * Always false, whatever the delegate reports.
     */
    override fun isDeferred(): Boolean = false
}
