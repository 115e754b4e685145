/*
 * A public-API visibility shown as protected that normalizes to Protected; it ranks above private
 * visibilities, below any other, and cannot be compared with Unknown.
 */
package unnamed

object ProtectedAndPackageVisibility : Visibility("protected_and_package", isPublicAPI = true) {
    override val displayName: String get() = "protected/*protected and package*/"

    override fun normalize(): Visibility = Visibilities.Protected

    override fun compareVisibility(visibility: Visibility): Int? =
        when {
            this == visibility -> 0
            visibility === Visibilities.Unknown -> null
            Visibilities.isPrivate(visibility) -> 1
            else -> -1
        }
}
