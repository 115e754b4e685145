/*
 * Renders the keypad factory-reset screen and turns results from the view model into navigation,
 * local UI flags or an activity launch. On first composition it requests resources. Whenever the
 * collected state changes, it is routed by type and tag to handleProcessing, handleSuccess or
 * handleFailure. Those handlers set remembered flags that drive a confirmation dialog, an error
 * banner and a reconnect bottom sheet. Confirming the dialog closes it and then asks the view
 * model to reset the keypad, while lifecycle callbacks start and stop a keypad keep-alive.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.ui.common.DisposableEffectWithLifecycle
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraResetViewModel
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraResetViewModel.ViewState
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * navController defaults to a newly remembered controller. bannerColor is an ARGB int that is
 * wrapped in Color for the error banner. onLockNotFound runs on the lock-not-found failure, and
 * onSecondaryClick is wired to the dock's cancel button.
 */
@Composable
fun PandoraResetKeypadScreen(
    viewModel: PandoraResetViewModel,
    navController: NavController = rememberNavController(),
    bannerColor: Int,
    onLockNotFound: () -> Unit = {},
    onSecondaryClick: () -> Unit = {}
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // collectAsState recomposes when the view model's state flow emits, and the LaunchedEffect
    // keyed on this value restarts for each new state.
    val viewState by viewModel.getState().collectAsState()
    var showBottomSheet by remember { mutableStateOf(false) }
    var isErrorBannerShown by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf("") }
    var isDialogShown by remember { mutableStateOf(false) }
    // Only read by the bottom sheet. It starts as the network case until a keypad-connection
    // failure overwrites it.
    var connectionFailure by remember { mutableStateOf(ConnectionFailureType.NO_NETWORK_CONNECTION) }

    // Only the factory-reset progress tag navigates. Other progress tags leave the screen as it
    // is.
    fun handleProcessing(viewModelResult: OperationResult.Progress<*>) {
        if (viewModelResult.tag == "start_factory_reset") {
            navController.navigate("RESET_KEYPAD_PROGRESS")
        }
    }

    fun handleSuccess(viewModelResult: OperationResult.Success<ViewState>) {
        val data = viewModelResult.value
        if (data is ViewState.GetDeviceResource) {
            // The product image URL is stored in errorMessage, which Content hands to
            // ImageContainer as its url.
            errorMessage = data.productImageUrl
        } else if (data is ViewState.ViewStateIntent) {
            context.startActivity(data.launchIntent)
        }
    }

    fun handleFailure(viewModelResult: OperationResult.Failure) {
        // Tags not matched below produce no UI change.
        when (viewModelResult.tag) {
            "error_lock_not_found" -> onLockNotFound()

            "error_network_connection" -> {
                showBottomSheet = true
                connectionFailure = ConnectionFailureType.NO_NETWORK_CONNECTION
            }

            "error_keypad_connection" -> {
                showBottomSheet = true
                connectionFailure = ConnectionFailureType.NO_KEYPAD_CONNECTION
            }

            "error_set_parameters_over_ble",
            "error_lock_connection",
            "error_api_response",
            "error_unknown" -> {
                // Show the error banner after a short delay
                scope.launch {
                    // The banner appears 300 ms after the failure. The coroutine lives in
                    // rememberCoroutineScope, so leaving the composition cancels it before the
                    // flag is set.
                    delay(300L)
                    isErrorBannerShown = true
                }
            }
        }
    }

    fun showDialog() {
        isDialogShown = true
    }

    fun dismissDialog() {
        isDialogShown = false
    }

    // The dialog is closed before the reset starts, so it is already gone when a factory-reset
    // progress result navigates to the progress screen.
    fun onReset() {
        dismissDialog()
        viewModel.resetKeypad()
    }

    // Keyed on Unit, so resources are requested once each time the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.getResources()
    }

    // React to every new result emitted by the view model
    LaunchedEffect(viewState) {
        // The casts only fix the generic type after the is-check. A state that matches none of the
        // three branches changes nothing.
        when (viewState) {
            is OperationResult.Progress ->
                handleProcessing(viewState as OperationResult.Progress<ViewState>)

            is OperationResult.Success ->
                handleSuccess(viewState as OperationResult.Success<ViewState>)

            is OperationResult.Failure ->
                handleFailure(viewState as OperationResult.Failure)
        }
    }

    // The keep-alive is scheduled on resume and stopped on stop, so the keypad connection is held
    // only while the screen is started. Destroy clears the view model's state.
    DisposableEffectWithLifecycle(
        onResume = viewModel::scheduleKeypadKeepAlive,
        onStop = viewModel::stopKeepingKeypadConnection,
        onDestroy = viewModel::resetState
    )

    // The banner and bottom sheet are placed after the Surface within AppTheme, outside the
    // Scaffold.
    AppTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = { SettingTopBar(navController) }
            ) { paddingValues ->
                Content(
                    modifier = Modifier.padding(paddingValues),
                    isBannerShown = isDialogShown,
                    errorMessage = errorMessage,
                    showDialog = ::showDialog,
                    onReset = onSecondaryClick,
                    dismissDialog = ::dismissDialog,
                    confirmReset = ::onReset
                )
            }
        }

        // onDismiss stores the visibility the banner reports, so closing it clears the flag and a
        // later failure can show it again.
        PelneTroNegativeBanner(
            title = stringResource(2132020445),
            isVisible = isErrorBannerShown,
            backgroundColor = Color(bannerColor),
            showCloseButton = true,
            onDismiss = { isErrorBannerShown = it }
        )

        // Dismissing only clears showBottomSheet. connectionFailure keeps its last value.
        ReconnectBottomSheet(
            showBottomSheet = showBottomSheet,
            navController = navController,
            connectionToKeypadFailure = connectionFailure,
            dismissBottomSheet = { showBottomSheet = false }
        )
    }
}

@Composable
private fun Content(
    modifier: Modifier = Modifier,
    isBannerShown: Boolean,
    errorMessage: String,
    showDialog: () -> Unit,
    onReset: () -> Unit,
    dismissDialog: () -> Unit,
    confirmReset: () -> Unit
) {
    ConstraintLayout(
        modifier = modifier.fillMaxSize()
    ) {
        // mainContent is pinned to the parent top, and buttonContainer to the parent bottom, start
        // and end.
        val (mainContent, buttonContainer) = createRefs()
        Column(
            modifier = Modifier.constrainAs(mainContent, ConstrainTopAction)
        ) {
            // The url shown here is the product image URL that the caller keeps in errorMessage.
            ImageContainer(url = errorMessage)
            SectionSpacer()
            TextLabel.title(
                Modifier.padding(horizontal = AppTheme.dimensions.spacing),
                stringResource(2132020449)
            )
            BodyText(
                Modifier.padding(horizontal = AppTheme.dimensions.spacing, vertical = AppTheme.dimensions.spacing),
                stringResource(2132020450),
                AppTheme.colors.textSecondary
            )
        }
        // Continue only opens the confirmation dialog, and the reset starts only after the dialog
        // is confirmed.
        PelneTroDoubleButtonDock(
            modifier = Modifier.constrainAs(buttonContainer, ConstrainFillAction),
            topButton = {
                primaryButton(
                    text = stringResource(R.string.continue_button_label),
                    onClick = showDialog
                )
            },
            botButton = {
                secondaryButton(
                    text = stringResource(R.string.cancel_text),
                    onClick = onReset
                )
            }
        )

        // Confirming runs confirmReset, which closes the dialog and starts the reset. Dismissing
        // only closes it.
        if (isBannerShown) {
            ConfirmationDialog(
                title = stringResource(2132021470),
                message = stringResource(2132020447),
                dismissButtonText = stringResource(2132017519),
                confirmButtonText = stringResource(R.string.continue_button_label),
                onDismiss = dismissDialog,
                onConfirm = confirmReset
            )
        }
    }
}

@Composable
private fun SettingTopBar(navController: NavController) {
    // The back arrow pops the navigation back stack.
    AppTopBar(
        stringResource(2132020446),
        AppIcon.ARROW_LEFT.resId,
        onNavClick = { navController.popBackStack() }
    )
}
