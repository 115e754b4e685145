/*
 * Declares the KotlinTypeRefiner key and refines types one by one, keeping their order.
 */
package unnamed

val kotlinTypeRefinerKey = Key2<Holder<Toggleable>>("KotlinTypeRefiner")

fun TypeCheckerContext.refineTypes(types: Iterable<TypeDescriptor2>): List<TypeDescriptor2> =
    types.map { refineType(it) }
