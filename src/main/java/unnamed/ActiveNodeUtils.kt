/*
 * Checks whether a descriptor's inner type is a complete Transformer.
 */
package unnamed

fun TypeDescriptor.findActiveNode(): Transformer? =
    (innerType as? Transformer)?.takeIf { it.isComplete() }

fun TypeDescriptor.isActiveNode(): Boolean =
    (innerType as? Transformer)?.isComplete() ?: false
