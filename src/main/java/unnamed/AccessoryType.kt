package unnamed

import com.google.gson.annotations.SerializedName

/** Supported accessory types(category) */
enum class AccessoryType {
  /** A lock accessory type. */
  @SerializedName("lock") LOCK,
  /** A Doorbell accessory type. */
  @SerializedName("doorbell") DOORBELL,
  /** A Keypad accessory type. */
  @SerializedName("keypad") KEYPAD,
  /** A Bridge accessory type. */
  @SerializedName("bridge") BRIDGE,
  /** An Alarm accessory type. */
  @SerializedName("alarm") ALARM,
  /** A Chime accessory type. */
  @SerializedName("chime") CHIME,
}
