package unnamed

/**
 * Rank is the ordinal, so reordering these entries changes every rank.
 */
enum class UserType {

    AppUser,

    Invitation,

    CredentialOnly,

    Matter,

    ;

    /**
     * Rank of this user type, taken from its declaration order.
     */
    fun getUserRank() = ordinal
}
