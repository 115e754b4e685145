package unnamed

// Defining delegating SimpleType which overrides property isInline to return true
class DelegatedWrapper(delegate: SimpleType) : DelegatingSimpleType(delegate) {
    override val isInline: Boolean get() = true

    /**
     * Wraps the replacement again so isInline stays true after the delegate is substituted.
     */
    override fun replaceDelegate(delegate: SimpleType) = DelegatedWrapper(delegate)
}
