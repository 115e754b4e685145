/*
 * Describes a type by its classifier, its type arguments, and an optional enclosing type
 * reference.
 */
package unnamed

class TypeRef(
    val classifierDescriptor: ClassifierDescriptor,
    val arguments: List<TypeArgument>,
    val enclosing: TypeRef?
)
