package unnamed

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/** Response body for adding an unverified user. */
data class AddUnverifiedUserResponse(
  @field:SerializedName("id") var userId: String,
  @field:Json(name = "firstName") var firstName: String,
  @field:Json(name = "lastName") var lastName: String,
  @field:Json(name = "phone") var phone: String?,
  @field:Json(name = "slot") var slot: Int?,
  @field:Json(name = "pin") var pin: String?,
)
