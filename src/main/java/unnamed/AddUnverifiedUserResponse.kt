package unnamed

import com.google.gson.annotations.SerializedName

/** Response body for adding an unverified user. */
data class AddUnverifiedUserResponse(
  @field:SerializedName("id") var userId: String,
  @field:JsonName("firstName") var firstName: String,
  @field:JsonName("lastName") var lastName: String,
  @field:JsonName("phone") var phone: String?,
  @field:JsonName("slot") var slot: Int?,
  @field:JsonName("pin") var pin: String?,
)
