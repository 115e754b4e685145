/*
 * Shows progress while firmware updates install on alarm devices, and hands control back through
 * the three callbacks once the view model reports an outcome. Four view model flows are collected
 * as Compose state, so each emission recomposes the screen. The total device count comes from the
 * firmware response, and the running count comes from the updated-count flow. The test-mode result
 * picks the branch: success, failure, or the progress layout.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.R
import unnamed.AlarmFirmwareInfo as FirmwareUpdateResponse
import com.bradalia.luna.alarms.ota.OTAUpdatesViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult as ViewModelResult

@Composable
fun InstallingOTAUpdatesScreen(
    viewModel: OTAUpdatesViewModel,
    onContinue: () -> Unit,
    onSuccess: () -> Unit,
    onError: () -> Unit,
) {
    val testMode = viewModel.testModeState.collectAsState()
    val updateCount = viewModel.updatedCount.collectAsState()
    val firmwareUpdateAvailable = viewModel.firmwareUpdateStateFlow.collectAsState()
    val newCount = viewModel.updateStatus.collectAsState()

    // Total number of devices to update, kept across recompositions. It stays 0 until the firmware
    // response is a Success.
    val localUpdateCount = remember {
        mutableStateOf(0)
    }

    // Runs once when the status becomes Failure, not on every recomposition while it stays
    // Failure.
    if (newCount.value is ViewModelResult.Failure) {
        LaunchedEffect(Unit) {
            onError()
        }
    }

    // Each recomposition that sees a Success reassigns the total from the response's device list
    // size.
    if (firmwareUpdateAvailable.value is ViewModelResult.Success) {
        localUpdateCount.value =
            (firmwareUpdateAvailable.value as ViewModelResult.Success<FirmwareUpdateResponse>).value.devices.size
    } else {
        onError()
    }

    // `LaunchedEffect(Unit)` in each result branch runs its block once when that branch enters
    // composition, not on later recompositions.
    when (testMode.value) {
        is ViewModelResult.Success<*> -> {
            LaunchedEffect(Unit) {
                onSuccess()
            }
        }

        is ViewModelResult.Failure -> {
            LaunchedEffect(Unit) {
                // Disposables are cleared before `onError` hands control away.
                viewModel.clearDisposables()
                onError()
            }
        }

        else -> {

            Surface {
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    topBar = OtaUpdatesComposables.otaContent,
                ) { padding ->
                    ConstraintLayout(
                        modifier = Modifier
                            .padding(padding)
                            .fillMaxSize(),
                    ) {
                        // Three constraint references, one for each child laid out below.
                        val (description, spinner, buttonDock) = createRefs()

                        TextLabel.paragraphMediumText(
                            modifier = Modifier
                                .padding(horizontal = AppTheme.dimensions.horizontalPadding)
                                .padding(top = AppTheme.dimensions.topPadding)
                                .constrainAs(description) { top.linkTo(parent.top) },
                            text = stringResource(R.string.installing_ota_update_dialog_title),
                        )

                        // Shows the position of the device currently installing, not the finished
                        // count, except when all are done. For example, with 3 devices and 1
                        // updated it shows 2; with 3 updated it shows 3.
                        val updatedCountValue = if (updateCount.value == localUpdateCount.value) {
                            updateCount.value
                        } else {
                            updateCount.value + 1
                        }

                        // Linking all four edges to the parent centres the spinner.
                        PelneTroProgressSpinner(
                            modifier = Modifier.constrainAs(spinner) {
                                top.linkTo(parent.top)
                                bottom.linkTo(parent.bottom)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            },
                            text = LocalContext.current.resources.getQuantityString(
                                R.plurals.installing_ota_update_dialog_subtitle,
                                localUpdateCount.value,
                                updatedCountValue,
                                localUpdateCount.value
                            ),
                        )

                        // The dock is pinned to the bottom, and its cancel-labelled button calls
                        // `onContinue`.
                        PelneTroButtonDock(
                            modifier = Modifier.constrainAs(buttonDock) { bottom.linkTo(parent.bottom) },
                            buttons = {
                                primaryButton(
                                    text = stringResource(R.string.cancel_button),
                                    onClick = onContinue,
                                )
                            },
                        )
                    }
                }
            }
        }
    }
}
