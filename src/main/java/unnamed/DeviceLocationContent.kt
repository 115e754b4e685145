/*
 * Draws the device location screen from state and callbacks given at construction and keeps no
 * state of its own. A Box stacks its children: first a Scaffold with the top bar and the location
 * list, then each overlay whose flag is set, in the order progress spinner, quit dialog,
 * location-access alert, error screen and banners, so later ones draw over earlier ones. Every
 * user action goes to a constructor callback; the class itself changes nothing.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.model.UniversalDeviceLocation
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner

internal class DeviceLocationContent(
    private val showProgress: Boolean,
    private val onProgressDismiss: () -> Unit,
    private val showQuitDialog: Boolean,
    private val onQuitConfirm: () -> Unit,
    private val onQuitCancel: () -> Unit,
    private val showAlert: Boolean,
    private val showErrorScreen: Boolean,
    private val onErrorPrimary: () -> Unit,
    private val onErrorSecondary: () -> Unit,
    private val bannerColor: Int?,
    private val onBack: () -> Unit,
    private val onHelp: () -> Unit,
    private val showTopBarActions: Boolean,
    private val showLocationList: Boolean,
    private val locations: List<UniversalDeviceLocation>,
    private val selectedLocation: UniversalDeviceLocation?,
    private val onLocationSelected: (UniversalDeviceLocation) -> Unit,
    private val showAddButton: Boolean,
    private val onAddClick: () -> Unit,
    private val onManageClick: () -> Unit,
    private val bannerState: BannerState,
    private val onBannerVisibilityChanged: (Boolean) -> Unit,
) {
    /**
     * Reads only constructor values, so showing a changed state needs a new instance built with
     * the new values.
     */
    @Composable
    fun Content() {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart,
            propagateMinConstraints = false
        ) {
            // The Scaffold's padding values are passed on to the list content so it is laid out
            // clear of the top bar; the list is treated as empty when showLocationList is false.
            Scaffold(
                topBar = {
                    DeviceLocationContentLambda(
                        onBackClick = onBack,
                        onHelpClick = onHelp,
                        isEditable = showTopBarActions,
                    ).Content()
                }
            ) { paddingValues ->
                DeviceLocationScaffoldContent(
                    isEmpty = !showLocationList,
                    locations = locations,
                    selectedLocation = selectedLocation,
                    onLocationSelected = onLocationSelected,
                    isActionEnabled = showAddButton,
                    onActionClick = onAddClick,
                    onSecondaryClick = onManageClick,
                ).Content(paddingValues)
            }

            // Each overlay is its own check, so several can show at once, for example the progress
            // spinner on top of the error screen.
            if (showProgress) {
                PelneTroProgressSpinnerModal(
                    text = stringResource(R.string.pelnetro_loading),
                    onDismiss = onProgressDismiss,
                )
            }

            if (showQuitDialog) {
                QuitConfirmationAlertDialog.showDialog(
                    type = QuitConfirmationAlertDialog.QuitType.QuitDeviceRegistration,
                    onQuit = onQuitConfirm,
                    onCancel = onQuitCancel,
                )
            }

            // The alert sends its settings button to onQuitConfirm and both its cancel button and
            // its dismissal to onQuitCancel, the same callbacks the quit dialog uses.
            if (showAlert) {
                PelneTroAlertDialog(
                    title = stringResource(R.string.program_location_title),
                    text = stringResource(R.string.program_location_no_access_desc),
                    rightButtonText = stringResource(R.string.Alert_Settings),
                    leftButtonText = stringResource(R.string.pelnetro_cancel),
                    onRightClick = onQuitConfirm,
                    onLeftClick = onQuitCancel,
                    onDismissRequest = onQuitCancel,
                )
            }

            // The primary retry button calls onErrorPrimary and the tertiary cancel button calls
            // onErrorSecondary; the close action and back navigation are hidden.
            if (showErrorScreen) {
                ErrorScreen(
                    title = stringResource(R.string.Common_error),
                    message = stringResource(R.string.program_registration_fail_desc),
                    showCloseAction = false,
                    showBackNav = false,
                    showSecondary = true,
                    primaryText = stringResource(R.string.program_try_again),
                    tertiaryText = stringResource(R.string.pelnetro_cancel),
                    onPrimary = onErrorPrimary,
                    onTertiary = onErrorSecondary,
                )
            }

            // Both banners are composed only when bannerColor is set; bannerState decides which
            // one is visible, so BANNER_FAILURE shows the negative banner and BANNER_SUCCESS the
            // positive one, never both.
            if (bannerColor != null) {
                // Color reads the Int as a packed ARGB value, so for example 0xFFFF0000.toInt()
                // gives opaque red.
                val bannerColorValue = Color(bannerColor)
                PelneTroNegativeBanner(
                    title = stringResource(R.string.program_registration_fail),
                    isVisible = bannerState == BannerState.BANNER_FAILURE,
                    backgroundColor = bannerColorValue,
                    showCloseButton = true,
                    onDismiss = onBannerVisibilityChanged,
                )

                // Unlike the failure banner it has no close button, though it reports visibility
                // changes to the same callback.
                PelneTroPositiveBanner(
                    title = stringResource(R.string.program_registration_completed_successfully),
                    isVisible = bannerState == BannerState.BANNER_SUCCESS,
                    backgroundColor = bannerColorValue,
                    showCloseButton = false,
                    onDismiss = onBannerVisibilityChanged,
                )
            }
        }
    }
}
