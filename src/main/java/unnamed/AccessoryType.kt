package unnamed

/** Supported accessory types(category) */
enum class AccessoryType {
  /** A lock accessory type. */
  @SerializedValue("lock") LOCK,
  /** A Doorbell accessory type. */
  @SerializedValue("doorbell") DOORBELL,
  /** A Keypad accessory type. */
  @SerializedValue("keypad") KEYPAD,
  /** A Bridge accessory type. */
  @SerializedValue("bridge") BRIDGE,
  /** An Alarm accessory type. */
  @SerializedValue("alarm") ALARM,
  /** A Chime accessory type. */
  @SerializedValue("chime") CHIME,
}
