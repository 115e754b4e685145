/*
 * Builds the lock-update screen for one module: a view model created for the given serial number
 * supplies that module's resource data as LiveData, which is observed as Compose state. Each
 * recomposition shows the product image only once the data has loaded, then the title text. A
 * separate constraint layout pins the scan button dock to the bottom of the content area. The top
 * bar's back and close icons and the scan button call the supplied callbacks.
 */
package unnamed

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.TextLabel.paragraphMediumText

/**
 * Shows the module's product image and a title, with a button docked at the bottom to scan the module's QR code.
 */
@Composable
fun ModuleAssure2LockScreen(
    moduleSerialNumber: String,
    onNavigateBack: () -> Unit,
    onScanQRClicked: () -> Unit,
    onExit: () -> Unit,
    howToInstallModuleClicked: () -> Unit,
) {

    // The factory only runs when no view model already exists for the current owner, so the serial
    // number is fixed from the first composition.
    val deviceResourceViewModel: DeviceResourceViewModel = viewModel(
        factory = DeviceResourceViewModelFactory(null, moduleSerialNumber),
    )

    // The observed value starts as null until the LiveData emits, so the branch below must handle
    // null.
    val resourceViewState =
        deviceResourceViewModel.getResourceBySerial(serialNumber = moduleSerialNumber)
            .observeAsState()

    MainTheme {
        Surface {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.update_your_lock),
                        navIconRes = IconType.ARROW_LEFT.resId,
                        onNavClick = onNavigateBack,
                        actionIconRes = IconType.XMARK.resId,
                        onActionClick = onExit
                    )
                }
            ) { padding ->
                Column(
                    modifier = Modifier.padding(padding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Only Success adds content here; Progress and null draw nothing, and Failure
                    // only logs, so the title and scan button still appear whatever the state.
                    when (val resourceState = resourceViewState.value) {
                        is OperationResult.Success -> {
                            ProductImage(imageUrl = resourceState.value.mainImageUrls.productImage)
                        }
                        is OperationResult.Failure -> {
                            // This runs during composition, so the error is logged again on every
                            // recomposition while the state stays Failure.
                            Log.e("Device Resource Error ", resourceState.error.toString())
                        }
                        is OperationResult.Progress -> {}
                        null -> {}
                    }

                    paragraphMediumText(
                        modifier = Modifier.padding(AppTheme.dimens.medium),
                        text = stringResource(R.string.module_assure2_title),
                    )
                }

                // Filling the height gives the bottom link below room to reach the bottom edge.
                ConstraintLayout(
                    Modifier
                        .fillMaxHeight()
                ) {

                    val buttonDread = createRef()

                    PelneTroButtonDock(
                        modifier = Modifier.constrainAs(buttonDread) {
                            // Only the bottom edge is constrained, so the dock stays at the bottom
                            // however tall the content above it is.
                            bottom.linkTo(parent.bottom)
                        }
                    ) {
                        primaryButton(
                            text = stringResource(id = R.string.scan_module_button),
                            onClick = onScanQRClicked,
                        )
                    }
                }
            }
        }
    }
}
