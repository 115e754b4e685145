package unnamed

object PackageVisibility : DeclarationVisibility("package", false) {
    override fun normalize(): DeclarationVisibility = VisibilityKinds.NormalForm
    override val displayName: String
        get() = "public/*package*/"

    /**
     * Never returns null: 0 for itself, 1 when isMoreRestricted accepts the argument, otherwise
     * -1.
     */
    override fun compareWith(visibility: DeclarationVisibility): Int? {
        if (this === visibility) return 0
        if (VisibilityKinds.isMoreRestricted(visibility)) return 1
        return -1
    }
}
