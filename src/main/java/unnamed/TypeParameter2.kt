package unnamed

/**
 * Represents a type parameter of a generic type. For example, in the following code
 *
 * interface Function<in P, out R>
 *
 * `P` and `R` are type parameters.
 */
interface TypeParameter2 : DeclarationDescriptor2 {
    /**
     * Each type parameter exposes a name, upper bounds and this typeConstructor value.
     */
    val typeConstructor: Variance2

    /**
     * The name of this type parameter.
     */
    val name: String

    /**
     * The types that are upper bounds of this type parameter. For example, in the following code
     *
     * fun <P : Bound> f() {}
     *
     * `Bound` is an upper bound of `P`.
     */
    val upperBounds: List<ReflectType>
}
