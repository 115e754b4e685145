/*
 * A class counts as final when its modality is FINAL and it is not an enum class.
 */
package unnamed

fun ClassDescriptor.isFinalClass(): Boolean =
        this.modality == Modality.FINAL && this.kind != ClassKind.ENUM_CLASS
