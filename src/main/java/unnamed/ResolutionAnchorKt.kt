/*
 * Finds a descriptor's anchor with the Transformer stored under its capability key, or null.
 */
package unnamed

private val anchorKey = Key2<Transformer>(name = "ResolutionAnchorProvider")

fun DeclarationDescriptor2.findResolutionAnchor(): DeclarationDescriptor2? = getCapability(capability = anchorKey)?.transform(descriptor = this)
