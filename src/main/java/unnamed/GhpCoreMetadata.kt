/*
 * Holds an auth state, an optional connection state, an optional OAuth trait object id and a
 * permissions-grant flag, with equality, hashing and text form each built by hand from all four
 * values.
 */
package unnamed

/**
 * See [IGhpCoreMetadata]
 */
internal class GhpCoreMetadata(
    val authState: AuthState,
    val connectionState: ConnectionState?,
    override val oAuthTraitObjectId: String?,
    override val hasPermissionsGrant: Boolean,
) : IGhpCoreMetadata {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GhpCoreMetadata) return false

        return this.authState == other.authState &&
            this.connectionState == other.connectionState &&
            this.oAuthTraitObjectId == other.oAuthTraitObjectId &&
            this.hasPermissionsGrant == other.hasPermissionsGrant
    }

    override fun hashCode(): Int {
        var result = authState.hashCode()
        // connectionState may be null; Kotlin's Any?.hashCode() gives 0 for null, so a missing
        // connection state adds 0 at this step instead of throwing.
        result = 31 * result + connectionState.hashCode()
        result = 31 * result + oAuthTraitObjectId.hashCode()
        result = 31 * result + hasPermissionsGrant.hashCode()
        return result
    }

    /**
     * Prints the name of each state, with connectionState?.name printing null when absent, and the
     * output begins with the label GhpCoreMetadataImpl.
     */
    override fun toString(): String =
        "GhpCoreMetadataImpl(" +
            "authState=${authState.name}," +
            "connectionState=${connectionState?.name}," +
            "oAuthTraitObjectId=$oAuthTraitObjectId," +
            "hasPermissionsGrant=$hasPermissionsGrant" +
            " )"
}
