/*
 * Keypad setup variants, each tagged with the string value it stands for.
 */
package unnamed

enum class KeypadSetupType(val value: String) {
    PANDORA("keypad_setup_v2"),
    UNKNOWN("")
}
