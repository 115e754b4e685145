package unnamed

/**
 * Status code of an OTA reply (the Europa / keypad OTA protocol's AUG_EUR_OTA_STATUS codes): the
 * ordinal is the code the device sends. No file gives the numbering: OK is 0 and the others follow
 * in the order below.
 */
enum class KeypadStatus {
    OK,
    MORE_DATA,
    INVALID_COMMAND,
    AUG_EUR_OTA_STATUS_INSUFFICIENT_BATTERY_LEVEL_FAILED;

    fun isEqualTo(code: Int): Boolean = ordinal == code
}
