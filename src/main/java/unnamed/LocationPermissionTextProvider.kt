/*
 * Supplies the location-permission screen's texts from string resources. isAlternate picks the
 * alternate body and the continue_setting button label.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class LocationPermissionTextProvider : PermissionTextProvider {
    @Composable
    override fun getDescription(isAlternate: Boolean): String =
        stringResource(
            if (isAlternate) {
                R.string.permissions_screen_location_permission_body_alternate
            } else {
                R.string.permissions_screen_location_permission_body
            },
        )

    @Composable
    override fun getTitle(isAlternate: Boolean): String = stringResource(R.string.permissions_screen_location_permission_title)

    @Composable
    override fun getButtonText(isAlternate: Boolean): String =
        stringResource(
            if (isAlternate) {
                R.string.continue_setting
            } else {
                R.string.continue_string
            },
        )
}
