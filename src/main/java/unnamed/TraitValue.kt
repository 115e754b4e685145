/*
 * Describes an unsigned value tagged with a trait id and a type name.
 */
package unnamed

interface TraitValue {
    val traitId: String
    val typeName: String
    val value: ULong
}
