/*
 * Gson-mapped arm-state reply; the private setters leave its message and exit time to
 * deserialization, and it compares and hashes by value.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class ArmStateResponse {
  @SerializedName("message")
  lateinit var message: String
    private set

  @SerializedName("exitTime")
  var exitTime: Long = 0
    private set

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ArmStateResponse) return false

    if (message != other.message) return false
    if (exitTime != other.exitTime) return false

    return true
  }

  override fun hashCode(): Int {
    // message is lateinit, so hashing, comparing or printing before it is set throws
    // UninitializedPropertyAccessException.
    var result = message.hashCode()
    result = 31 * result + exitTime.hashCode()
    return result
  }

  override fun toString(): String {
    return "ArmStateResponse(message=$message, exitTime=$exitTime)"
  }
}
