/*
 * A Type2 that also exposes a ClassDescriptorRef as its type.
 */
package unnamed

interface Typed : Type2 {
    val type: ClassDescriptorRef
}
