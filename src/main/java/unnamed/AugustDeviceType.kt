/*
 * Enumerates two device kinds: a lock and a keypad.
 */
package unnamed

enum class AugustDeviceType {
    AUGUST_LOCK,
    AUGUST_KEYPAD
}
