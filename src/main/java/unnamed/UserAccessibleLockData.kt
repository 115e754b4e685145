package unnamed

import com.google.gson.annotations.SerializedName

/**
 * One lock that a user can reach, as the server sends it in ManagedUserData; UserAccessibleLock
 * parses the access level and toggles and adds the user's id.
 */
data class UserAccessibleLockData(
  @SerializedName("lockID") val lockId: String,
  @SerializedName("lockName") val lockName: String,
  @SerializedName("rules") val rules: HouseUserRulesData,
  @SerializedName("accessLevel") val accessLevel: String,
  @SerializedName("entryCode") val entryCode: String?,
  @SerializedName("rfidAccess") val rfidAccess: String?,
  @SerializedName("fingerprintAccess") val fingerprintAccess: String?,
  @SerializedName("face") val face: String?,
  @SerializedName("associatedPinToFinger") val associatedPinToFinger: String?,
  @SerializedName("uiWarning") val uiWarning: String?
)
