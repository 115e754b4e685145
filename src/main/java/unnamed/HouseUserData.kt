package unnamed

data class HouseUserData(
    @rlf("userID")
    var userID: String? = null,

    @rlf("userName")
    var userName: String? = null,

    @rlf("avatarImage")
    var avatarImage: String? = null,

    @rlf("credentialIconUrls")
    var credentialIconUrls: List<String>,

    @rlf("rule")
    var rules: HouseUserRulesData,

    @rlf("identifier")
    private var rawIdentifier: String? = null,

    @rlf("invitationIDs")
    var invitationIDs: List<String>? = null,
) {
    /**
     * An empty raw identifier reads as null, so callers need only a null check.
     */
    val identifier: String? get() = rawIdentifier.takeIf { !it.isNullOrEmpty() }
}
