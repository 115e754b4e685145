package unnamed

/**
 * A type together with an optional link to the next entry in the chain.
 */
class TypeLink(
	val type: TypeDescriptor2,
	val next: TypeLink?,
)
