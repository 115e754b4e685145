/*
 * Shows the list of connected security areas and runs a disconnect flow that is driven only by
 * local state flags. Remembered booleans choose what is drawn: the confirm dialog, a progress
 * screen, an error screen, a failure dialog and a success banner. Tapping disconnect opens the
 * confirm dialog. Confirming raises the progress screen, whose timed effect swaps it for the error
 * screen. Retrying there opens the failure dialog, whose right button calls the caller's
 * onNavigateBack. The main list, with its top bar, button dock and banner, is drawn only while
 * neither the progress screen nor the error screen is up.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bradalia.luna.alarms.model.SecurityArea
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner
import kotlinx.coroutines.delay
import unnamed.TextLabel.paragraphMediumText

/**
 * `showBanner` seeds the banner state only on first composition, because `remember` ignores later
 * changes to it. `bannerColor` is an ARGB int that is passed to `Color`.
 */
@Composable
fun ConnectedSecurityAreasScreen(
  securityAreas: List<SecurityArea>,
  instructions: String,
  disconnectDevicesDialogContent: String,
  bannerColor: Int,
  showBanner: Boolean,
  onNavigateBack: () -> Unit,
  onEdit: () -> Unit,
) {
  // Banners
  val (showRemoveComplete, setRemoveComplete) = remember { mutableStateOf(showBanner) }

  // These four flags all start false, so the first frame shows only the main screen, plus the
  // banner if `showBanner` was true.
  val (showDisconnectSecurityAreaDialog, setShowDisconnectSecurityAreaDialog) = remember { mutableStateOf(false) }
  val (showWorkingOverlay, setShowWorkingOverlay) = remember { mutableStateOf(false) }
  val (showCantRemoveError, setShowCantRemoveError) = remember { mutableStateOf(false) }
  val (showErrorSnackBar, setShowErrorSnackBar) = remember { mutableStateOf(false) }

  // -----------------------------
  // Disconnect Confirmation Dialog
  // -----------------------------
  if (showDisconnectSecurityAreaDialog) {

    // Cancel is the left button. Confirming closes the dialog and raises the overlay, which
    // starts the timer below.
    PelneTroAlertDialog(
      title = stringResource(R.string.disconnect_water_sensors_confirmation_title),
      text = disconnectDevicesDialogContent,
      leftButtonText = stringResource(R.string.cancel),
      rightButtonText = stringResource(R.string.disconnect),
      onLeftClick = { setShowDisconnectSecurityAreaDialog(false) },
      onRightClick = {
        setShowDisconnectSecurityAreaDialog(false)
        setShowWorkingOverlay(true)
      }
    )
  }

  // -----------------------------
  // Working / Loading Overlay
  // -----------------------------
  if (showWorkingOverlay) {
    // Hide the overlay and show the failure snackbar after five seconds
    LaunchedEffect(Unit) {
      // The effect is keyed on `Unit`, so it starts once each time the overlay enters composition.
      // It is cancelled if the overlay leaves composition before the delay ends.
      delay(5000)
      // The main screen stays hidden after the overlay clears, because the snackbar flag set next
      // also gates it.
      setShowWorkingOverlay(false)
      setShowErrorSnackBar(true)
    }

    // While this is shown, the main screen branch below is skipped, because it checks
    // `showWorkingOverlay`.
    ProgressScreen(
      title = stringResource(R.string.disconnect_sensors_working_title),
      progressMessage = stringResource(R.string.disconnect_sensors_working_description),
      false
    )
  }

  // -----------------------------
  // Disconnected failed Dialog
  // -----------------------------
  if (showCantRemoveError) {
    // This dialog opens only from the error screen's retry, so the error screen stays visible
    // beneath it. The left button closes just the dialog. The right button clears both flags
    // before calling `onNavigateBack`.
    PelneTroAlertDialog(
      title = stringResource(R.string.disconnect_devices_failed_title),
      text = stringResource(R.string.disconnect_devices_failed_description),
      leftButtonText = stringResource(R.string.cancel),
      rightButtonText = stringResource(R.string.dialog_try_again_disconnect_all),
      onLeftClick = { setShowCantRemoveError(false) },
      onRightClick = {
        setShowErrorSnackBar(false)
        setShowCantRemoveError(false)
        onNavigateBack()
      }
    )
  }

  // -----------------------------
  // Disconnected failed error Snackbar
  // -----------------------------
  if (showErrorSnackBar) {
    // The primary button (retry) opens the failure dialog on top without hiding the snackbar. Only the
    // close action brings back the main screen.
    ErrorScreen(
      title = stringResource(R.string.disconnect_failed_snackbar_title),
      message = stringResource(R.string.disconnect_failed_snackbar_description),
      showCloseAction = true,
      showBackNav = false,
      showSecondary = false,
      primaryText = stringResource(R.string.retry),
      onPrimary = { setShowCantRemoveError(true) },
      onClose = { setShowErrorSnackBar(false) }
    )
  }

  // -----------------------------
  // Screen
  // -----------------------------
  if(!showWorkingOverlay && !showErrorSnackBar) {
    // The whole themed screen leaves composition while the overlay or error screen shows, so state
    // remembered inside it, such as the list's scroll position, is not kept across the flow.
    MainTheme {
      Surface(modifier = Modifier.fillMaxSize()) {
        // The banner is placed after the `Scaffold` in this `Box`, so it draws over the top of the
        // list.
        Box(contentAlignment = Alignment.TopStart) {
          Scaffold(
            topBar = {
              AppTopBar(title = stringResource(id = R.string.title_connect_outdoor_devices),
                navIconRes = IconType.ARROW_LEFT.resId,
                onNavClick = onNavigateBack)
            }, bottomBar = {
              PelneTroDoubleButtonDock(
                topButton = {
                  if (securityAreas.size > 1) {
                    // The edit button appears only with two or more areas. With one area or none,
                    // the top slot of the dock stays empty.
                    secondaryButton(text = stringResource(id = R.string.secondary_button_single_line_60), onClick = onEdit)
                  }
                },
                botButton = {
                  tertiaryButton(text = stringResource(R.string.disconnect), onClick = { setShowDisconnectSecurityAreaDialog(true) })
                }
              )
            }) { contentPadding ->


            // List of entries
            LazyColumn(
              modifier = Modifier.padding(contentPadding),
            ) {
              // The instructions sit inside the first lazy item, so they scroll away with the list
              // rather than staying pinned.
              item {
                verticalSpacer28()
                paragraphMediumText(
                  text = instructions,
                  modifier = Modifier.padding(
                    horizontal = AppTheme.spacing.horizontal,
                    vertical = 0.dp
                  )
                )
                verticalSpacer20()
              }

              // Keys come from `areaId`, so each id must be unique in the list, or `LazyColumn`
              // throws. Keyed rows keep their state when areas reorder. A null content type puts
              // every row in the same reuse pool.
              items(
                count = securityAreas.size,
                key = { index: Int -> securityAreas[index].areaId },
                contentType = { null }
              ) { index: Int ->
                val entry = securityAreas[index]

                // A null name shows an empty title, and a null `hubFirmwareAreaId` leaves the subtitle
                // null.
                pelneTroListItemWithIcon(
                  title = entry.name ?: "",
                  subtitle = entry.hubFirmwareAreaId?.areaName,
                  leadingContentDescription = stringResource(id = R.string.device_disconnected_success)
                )
              }
            }
          }

          //Banners
          PelneTroPositiveBanner(
            title = stringResource(id = R.string.device_disconnected_success),
            isVisible = showRemoveComplete,
            onDismiss = setRemoveComplete,
            backgroundColor = Color(bannerColor),
            showCloseButton = true
          )
        }
      }
    }
  }
}
