package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.model.UniversalDeviceLocation
import com.pelnetro.design.composables.banner.NegativeBanner
import com.pelnetro.design.composables.banner.PositiveBanner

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
    @Composable
    fun Content() {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart,
            propagateMinConstraints = false
        ) {
            Scaffold(
                topBar = {
                    DeviceLocationTopBar(
                        onBack = onBack,
                        onHelp = onHelp,
                        showActions = showTopBarActions,
                    ).Content()
                }
            ) { paddingValues ->
                LocationListContent(
                    showLocationList = showLocationList,
                    locations = locations,
                    selectedLocation = selectedLocation,
                    onLocationSelected = onLocationSelected,
                    showAddButton = showAddButton,
                    onAddClick = onAddClick,
                    onManageClick = onManageClick,
                ).Content(paddingValues)
            }

            if (showProgress) {
                ProgressIndicators.ProgressSpinnerModal(
                    message = stringResource(R.string.pelnetro_loading),
                    onDismissRequest = onProgressDismiss,
                )
            }

            if (showQuitDialog) {
                QuitConfirmationAlertDialog.showDialog(
                    quitType = QuitType.QuitDeviceRegistration,
                    onConfirm = onQuitConfirm,
                    onCancel = onQuitCancel,
                )
            }

            if (showAlert) {
                StandardAlertDialog(
                    title = stringResource(R.string.program_location_title),
                    message = stringResource(R.string.program_location_no_access_desc),
                    confirmText = stringResource(R.string.Alert_Settings),
                    dismissText = stringResource(R.string.pelnetro_cancel),
                    onConfirm = onQuitConfirm,
                    onDismiss = onQuitCancel,
                )
            }

            if (showErrorScreen) {
                ErrorScreen.errorScreen(
                    message = stringResource(R.string.Common_error),
                    subtitleText = stringResource(R.string.program_registration_fail_desc),
                    iconType = false,
                    showStackedButtons = false,
                    showSecondaryButton = true,
                    primaryButtonText = stringResource(R.string.program_try_again),
                    onPrimaryButtonClick = onErrorPrimary,
                    onSecondaryButtonClick = onErrorSecondary,
                )
            }

            if (bannerColor != null) {
                val bannerColorValue = Color(bannerColor)
                NegativeBanner(
                    title = stringResource(R.string.program_registration_fail),
                    visible = bannerState == BannerState.BANNER_FAILURE,
                    colorOption = bannerColorValue,
                    isTimeoutLong = true,
                    enableDismiss = true,
                    onVisibilityChanged = onBannerVisibilityChanged,
                )

                PositiveBanner(
                    title = stringResource(R.string.program_registration_completed_successfully),
                    visible = bannerState == BannerState.BANNER_SUCCESS,
                    colorOption = bannerColorValue,
                    isTimeoutLong = true,
                    enableDismiss = false,
                    onVisibilityChanged = onBannerVisibilityChanged,
                )
            }
        }
    }
}
