package unnamed

/**
 * One lock that a user can reach, as the server sends it in ManagedUserData; UserAccessibleLock
 * parses the access level and toggles and adds the user's id.
 */
data class UserAccessibleLockData(
  @rlf("lockID") val lockId: String,
  @rlf("lockName") val lockName: String,
  @rlf("rules") val rules: HouseUserRulesData,
  @rlf("accessLevel") val accessLevel: String,
  @rlf("entryCode") val entryCode: String?,
  @rlf("rfidAccess") val rfidAccess: String?,
  @rlf("fingerprintAccess") val fingerprintAccess: String?,
  @rlf("face") val face: String?,
  @rlf("associatedPinToFinger") val associatedPinToFinger: String?,
  @rlf("uiWarning") val uiWarning: String?
)
