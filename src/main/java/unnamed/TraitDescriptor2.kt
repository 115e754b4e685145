/*
 * Holds a trait id and bitmap name; subclasses supply the Long value.
 */
package unnamed

abstract class TraitDescriptor2(
    val traitId: String,
    val bitmapName: String
) {
    abstract fun getTraitValue(): Long
}
