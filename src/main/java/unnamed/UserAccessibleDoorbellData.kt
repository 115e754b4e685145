package unnamed

/**
 * Data class: instances with equal fields compare and hash alike.
 */
data class UserAccessibleDoorbellData(
  @rlf("doorbellID") val doorbellId: String,
  @rlf("doorbellName") val doorbellName: String,
  @rlf("accessLevel") val accessLevel: String
)
