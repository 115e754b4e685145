package unnamed

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner

/**
 * General purpose screen indicating the subzone has been saved
 *
 * @param onNavigateBack simple callback to handle back navigation functionality
 * @param onPrimaryButton simple callback to handle primary cta clicked
 * @param primaryButtonText text for the primary cta
 * @param secondaryButtonText text for the secondary cta
 */
@Composable
fun CameraSubZoneSaved(
  onNavigateBack: () -> Unit,
  onPrimaryButton: () -> Unit,
  primaryButtonText: String,
  secondaryButtonText: String,
  title: String,
  message: String
) {
  // override to ensure we are always portrait mode on this view
  val activity = LocalContext.current as? Activity
  // This runs on every recomposition; when the context is not an Activity, orientation is left
  // unchanged.
  activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

  // controls visibility of the success banner
  val showSuccessBanner = remember { mutableStateOf(true) }

  // System back takes the same path as the secondary button, so both leave the screen the same
  // way.
  BackHandler { onNavigateBack() }
  Box(
    modifier = Modifier.fillMaxSize(),
    contentAlignment = Alignment.TopStart
  ) {

    // base screen
    DoubleButtonInformationScreen(
      title = title,
      primaryButtonText = primaryButtonText,
      infoMessage = message,
      secondaryButtonText = secondaryButtonText,
      isSecondaryButtonVisible = true,
      onPrimaryClick = onPrimaryButton,
      onSecondaryClick = onNavigateBack
    )

    // success banner displayed on top of the base screen
    PelneTroPositiveBanner(
      text = stringResource(R.string.space_owner_manage_sub_zone_information_banner_title),
      isVisible = showSuccessBanner.value,
      backgroundColor = Color(activity?.window?.statusBarColor ?: 0),
      onDismiss = { showSuccessBanner.invokeAction() })
  }
}

/**
 * This flips the flag instead of clearing it; from the initial true, the first dismiss hides the
 * banner.
 */
private fun MutableState<Boolean>.invokeAction() {
  value = !value
}
