package unnamed

import com.google.gson.annotations.SerializedName

/**
 * @property level Serialized name of this access level.
 */
enum class AccessLevel2(val level: String) {
  @SerializedName("superuser")
  OWNER("superuser"),

  /**
   * Reading "limited" or "restricted" yields GUEST. Writing always produces "user".
   */
  @SerializedName(value = "user", alternate = ["limited", "restricted"])
  GUEST("user");

}
