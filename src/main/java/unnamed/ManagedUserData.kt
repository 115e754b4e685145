package unnamed

/**
 * For managed users, contains the locks and doorbells that the user has available.
 */
data class ManagedUserData(
		@field:rlf("locks") val locks: List<UserAccessibleLockData>? = emptyList(),
		@field:rlf("doorbells") val doorbells: List<UserAccessibleDoorbellData>? = emptyList()
)
