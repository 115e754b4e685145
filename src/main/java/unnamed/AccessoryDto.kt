package unnamed

/** An accessory a lock works with, as the capabilities API names it. */
enum class AccessoryDto {
    KEYPAD,
    BRIDGE,
    DOORBELL,
    CAMERA
}
