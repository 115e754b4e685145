/*
 * Observes the keypad scan state and navigates to a route chosen by that state, while drawing the
 * scanning screen underneath. The flow is collected as Compose state; each new value restarts the
 * effect, which maps it to exactly one navigate call.
 */
package unnamed

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavController
import com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup.viewModels.ScanKeypadViewModel

@Composable
public fun KeypadScannerScreenHandler(
  navController: NavController,
  viewModel: ScanKeypadViewModel,
) {
  val scanState = viewModel.getScanStateFlow().collectAsState()
  // Keyed on the state value, so an unchanged state causes no second navigation on recomposition.
  LaunchedEffect(key1 = scanState.value) {
    when (val result = scanState.value) {
      is ScanKeypadViewModel.ScanState.Available -> {
        navController.navigate("KeypadAScannerRoute")
      }
      is ScanKeypadViewModel.ScanState.Complete -> {
        navController.navigate("NoKeypadFoundRoute")
      }
      is ScanKeypadViewModel.ScanState.OwnedByAnotherUser -> {
        // The product image URL, or an empty string when any link in the chain is null, is
        // URI-encoded so it survives as one query parameter value.
        navController.navigate(
          "KeypadFoundRegisteredUnderAnotherUser?${KeypadSetupRoute.deviceImageUrlKey}=${Uri.encode(result.getSetupResources().appDevices?.mainImageUrls?.productImage.orEmpty())}",
        )
      }
      is ScanKeypadViewModel.ScanState.OwnedByCurrentUser -> {
        navController.navigate(
          "KeypadFoundRegisteredUnderCurrentUser?${KeypadSetupRoute.deviceImageUrlKey}=${Uri.encode(result.getSetupResources().appDevices?.mainImageUrls?.productImage.orEmpty())}",
        )
      }
      is ScanKeypadViewModel.ScanState.Pairing -> {
        navController.navigate("MultipleKeypadsFound")
      }
      is ScanKeypadViewModel.ScanState.Reset -> {
        navController.navigate("RegisterDeviceRoute")
      }
      is ScanKeypadViewModel.ScanState.Scanning -> {
        navController.navigate("LinkedKeypadFound")
      }
      is ScanKeypadViewModel.ScanState.Unavailable -> {
        navController.navigate(route = "NoUnpairedLockRoute")
      }
      else -> {
        // Any other state navigates to a route named after this handler.
        navController.navigate("KeypadScannerScreenHandler")
      }
    }
  }
  // Drawn for every state; navigation happens only from the effect.
  ScanningForDeviceScreen(model = viewModel)
}
