package unnamed

import androidx.compose.runtime.Composable

/**
 * The texts of a permission request screen (PermissionRequestScreen); isAlternate is true once
 * the permission was declined for good and the button leads to the app settings.
 */
interface PermissionTextProvider {
    @Composable
    fun getTitle(isAlternate: Boolean): String

    @Composable
    fun getDescription(isAlternate: Boolean): String

    @Composable
    fun getButtonText(isAlternate: Boolean): String
}
