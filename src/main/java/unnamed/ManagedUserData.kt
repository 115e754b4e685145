package unnamed

import com.google.gson.annotations.SerializedName

/**
 * For managed users, contains the locks and doorbells that the user has available.
 */
data class ManagedUserData(
		@field:SerializedName("locks") val locks: List<UserAccessibleLockData>? = emptyList(),
		@field:SerializedName("doorbells") val doorbells: List<UserAccessibleDoorbellData>? = emptyList()
)
