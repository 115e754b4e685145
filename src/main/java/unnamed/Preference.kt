/*
 * Declares an annotated element with an enabled flag, an optional name and a type.
 */
package unnamed

interface Preference : AnnotationsOwner {
    val isEnabled: Boolean
    val name: Name?
    val type: Type
}
