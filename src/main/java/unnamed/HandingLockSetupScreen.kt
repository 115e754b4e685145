/*
 * Composable UI for the lock handing calibration step. It keeps a local UI state, starting from
 * `HandingLockSetupState.createDefault`, and updates it from two sources. One is the device
 * resource lookup for `lockId`, which picks the product image. The other is the handing view
 * model's event stream, which switches between a progress view and a message with a continue
 * button. Success and failure events are passed outward through `setupResultAction`. The continue
 * button restarts handing through `viewModel.initHanding` and then notifies the host.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import coil.compose.rememberAsyncImagePainter
import com.bradalia.luna.R
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockSetupEvent
import com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockSetupFragmentViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * Renders the handing screen. Navigation and the final result stay with the caller, through
 * `setupResultAction`, `onContinueButtonClick` and `onBack`.
 */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
@Composable
fun HandingLockSetupScreen(
    viewModel: HandingLockSetupFragmentViewModel,
    deviceResourceViewModel: DeviceResourceViewModel,
    log: Logger4,
    lockId: String,
    isCalibrating: Boolean,
    isEnabled: Boolean,
    setupResultAction: (isSuccess: Boolean) -> Unit,
    onContinueButtonClick: () -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // The whole screen state lives in one `remember`ed value that survives recomposition but not
    // configuration changes. Every handler below replaces it with a `copy`, so fields not named in
    // a `copy` keep their previous values.
    var uiState by remember {
        mutableStateOf(HandingLockSetupState.createDefault(context))
    }

    // Prefer the remote product image, fall back to the bundled drawable
    val productImagePainter =
        if (uiState.productImageUrl.isNullOrEmpty())
            // The bundled drawable is used only while `productImageUrl` is null or empty. Once a
            // Success result stores a URL, the next recomposition switches to the Coil painter.
            painterResource(uiState.productImage)
        else rememberAsyncImagePainter(
            model = uiState.productImageUrl
        )

    // Keyed on `Unit`, so the resource observer and the event collection are set up once when the
    // screen enters composition. They are not set up again on recomposition or if `lockId` later
    // changes.
    LaunchedEffect (Unit){
        // The observer is bound to `lifecycleOwner`, so its callbacks follow that owner's
        // lifecycle instead of the composable's.
        deviceResourceViewModel.getResourceByLockId(lockId).observe(lifecycleOwner) { deviceResource ->
            when(deviceResource) {
                is OperationResult.Success -> {
                    // The response is cast to `DeviceResourcesResponse` and the image URL is taken
                    // through a safe-call chain. If `calibrationImageUrl` or
                    // `calibrationWideOpenUnlocked` is null, `productImageUrl` becomes null and
                    // the painter stays on the drawable.
                    uiState =
                        uiState.copy(productImageUrl = (deviceResource.value as DeviceResourcesResponse).calibrationImageUrl?.calibrationWideOpenUnlocked?.image)
                }
                is OperationResult.Failure -> {
                    // On failure only the fallback drawable changes. Any URL stored earlier is
                    // kept and still takes priority in the painter choice.
                    uiState = uiState.copy(productImage = R.drawable.lock_violet)
                }

                is OperationResult.Progress -> {
                  // Progress only logs; the default image stays visible until a result arrives.
                  log.debug("device resource view state is progressing")
                }
            }
        }

        // React to handing events from the view model while the lifecycle is active
        viewModel.stateFlow
            .collectWithLifecycle(lifecycleOwner) { state ->
                when (state.type) {
                    // Failure hides the spinner and reports false to the host. The message text
                    // and continue button visibility stay as they were.
                    HandingLockSetupEvent.Type.Failure -> {
                        uiState = uiState.copy(showProgress = false)
                        setupResultAction(false)

                    }
                    // Success changes no local state; the host decides what happens next through
                    // `setupResultAction(true)`.
                    HandingLockSetupEvent.Type.Success -> {
                        setupResultAction(true)

                    }
                    // Error resets the message to the handing prompt and shows the continue
                    // button, which lets the user start handing again.
                    HandingLockSetupEvent.Type.Error -> {
                        uiState = uiState.copy(
                            handingMessageText = context.getString(R.string.handing_lock),
                            showProgress = false,
                            showContinueButton = true
                        )
                    }
                    // Loading shows the calibrating message and spinner and hides the continue
                    // button, so `initHanding` cannot be triggered again while a run is in
                    // progress.
                    HandingLockSetupEvent.Type.Loading -> {
                        uiState = uiState.copy(
                            handingMessageText = context.getString(R.string.handing_calibrating),
                            showProgress = true,
                            showContinueButton = false
                        )
                    }
                }
            }

    }

    // Always enabled, so system back presses go only to `onBack` instead of the default back
    // handling.
    BackHandler(enabled = true) {
        onBack()
    }

    // `testTagsAsResourceId` exposes the `testTag` values below as resource ids for UI automation
    // tools.
    Scaffold(modifier = Modifier.semantics { testTagsAsResourceId = true }, topBar = {}) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .background(AppTheme.colors.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // `weight(1f)` gives this column all remaining height, which keeps the continue button
            // at the bottom of the screen.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The image box keeps a 1.25 width-to-height ratio with its height capped by
                // `success_image_size`. For example, a 200dp cap gives a box at most 250dp wide.
                Column(
                    modifier = Modifier
                        .heightIn(max = dimensionResource(id = R.dimen.success_image_size))
                        .aspectRatio(1.25f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Image(
                        modifier = Modifier
                            .testTag("product_image")
                            .fillMaxSize(),
                        painter = productImagePainter,
                        contentDescription = uiState.handingMessageText,
                        contentScale = ContentScale.Fit
                    )
                }
                // Scrolls vertically so long messages stay reachable when the image leaves little
                // room.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The calibrate title is hidden while progress is shown and appears again
                    // after Failure or Error.
                    if (!uiState.showProgress) {
                        TextLabel.labelMediumText(
                            modifier = Modifier
                                .testTag("calibrating_lock_title")
                                .padding(
                                    start = AppTheme.dimens.medium,
                                    top = AppTheme.dimens.medium,
                                    end = AppTheme.dimens.medium,
                                    bottom = 0.dp
                                )
                                .fillMaxWidth(),
                            text = stringResource(id = R.string.ls_calibrate_title),
                            color = AppTheme.colors.textPrimary,
                            textAlign = TextAlign.Start
                        )
                    }

                    // Shows the message from state, which Loading and Error events overwrite.
                    TextLabel.paragraphMediumText(
                        modifier = Modifier
                            .testTag("handing_title_text")
                            .padding(AppTheme.dimens.medium)
                            .fillMaxWidth(),
                        text = uiState.handingMessageText,
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Start
                    )

                    // The spinner and its detail text appear only while `showProgress` is true,
                    // which Loading sets and Failure or Error clear.
                    if (uiState.showProgress) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    top = AppTheme.dimens.medium
                                ),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .testTag("progressbar")
                                    .size(AppTheme.dimens.progressSize),
                                color = AppTheme.colors.accent,
                                backgroundColor = AppTheme.colors.track
                            )

                            TextLabel.labelMediumText(
                                modifier = Modifier
                                    .testTag("calibrating_lock_text")
                                    .padding(AppTheme.dimens.medium)
                                    .fillMaxWidth(),
                                text = stringResource(id = R.string.handing_calibrating_details),
                                color = AppTheme.colors.textPrimary,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }

            // The button's visibility is controlled by `showContinueButton`; Error events set it
            // and Loading events clear it.
            if (uiState.showContinueButton) {
                // On click, `initHanding` runs before `onContinueButtonClick`, so handing is
                // restarted before the host reacts to the press.
                primaryButton(
                    modifier = Modifier
                        .testTag("handing_continue_button")
                        .fillMaxWidth()
                        .padding(AppTheme.dimens.medium),
                    text = stringResource(id = R.string.cont),
                    onClick = {
                        viewModel.initHanding()
                        onContinueButtonClick.invoke()
                    })
            }
        }
    }
}
