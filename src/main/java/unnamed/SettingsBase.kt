/*
 * Sealed SettingsRoot subtype whose only shown case is the singleton DefaultSettingsBase.
 */
package unnamed

sealed class SettingsBase : SettingsRoot() {
    object DefaultSettingsBase : SettingsBase();
}
