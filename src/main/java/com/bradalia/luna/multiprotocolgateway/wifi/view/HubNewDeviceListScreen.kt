/*
 * Lists the hub's unconnected devices from HubSettingViewModel so the user can pick one. It also
 * shows an empty-state view, an error sheet with retry and quit confirmation, and a banner for BLE
 * connect failures. The main composable resets the model once on entry, then reacts to each
 * uiState emission. Success data that is an UnconnectedDeviceList replaces the list and the
 * selection, while failures set an error type or show the banner. The chosen device id lives in
 * saveable local state and is handed back to the model only when the screen leaves composition.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.bennu.R
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.multiprotocolgateway.wifi.HubWifiSettingsActivity
import com.bradalia.luna.multiprotocolgateway.wifi.model.HubSettingException
import com.bradalia.luna.multiprotocolgateway.wifi.viewmodel.HubSettingViewModel
import com.bradalia.luna.utils.navigateAndPopUpTo
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.pelnetro.design.composables.banner.Banner
import unnamed.AppTheme
import unnamed.BodyText
import unnamed.BottomContainer
import unnamed.ConfirmationDialog
import unnamed.LoggerProvider
import unnamed.PelneTroIcon
import unnamed.ErrorScreen
import unnamed.HubSettingErrorType
import unnamed.HubState
import unnamed.IconType
import unnamed.AppThemeTokens as ThemeValues
import unnamed.TopBar

/**
 * Used by the state handler to log loading and unrecognised failures.
 */
private val logger = LoggerProvider.j("HubNewDeviceListScreen")

/**
 * fromSettings only seeds the banner's first visibility, so the failure banner starts shown when
 * it is true. colorBlue is an ARGB int used as the banner background, and backPress runs only when
 * quitting from a network error.
 */
@Composable
fun HubNewDeviceListScreen(
    model: HubSettingViewModel = viewModel(),
    controller: NavController = rememberNavController(),
    colorBlue: Int,
    fromSettings: Boolean = false,
    backPress: () -> Unit = {}
) {

    val state by model.uiState.collectAsState()

    // Kept with plain remember, so unlike the selection it is not restored after recreation and
    // waits for the next Success state to refill.
    var newDeviceList by remember { mutableStateOf(emptyList<AugDevice>()) }
    // Holds the selected device id, since Content reports device.id rather than the name.
    var text by rememberSaveable { mutableStateOf("") }

    var bleBannerVisible by remember { mutableStateOf(fromSettings) }
    var isNewDeviceEmpty by remember { mutableStateOf(false) }
    var errorType by remember { mutableStateOf<HubSettingErrorType?>(null) }
    // Derived so readers recompose only when errorType switches between null and non-null, not
    // when it changes from one error type to another.
    val isVisible by remember { derivedStateOf { errorType != null } }
    var quitDialogShown by remember { mutableStateOf(false) }

    val scope = rememberCoroutineScope()

    // Only the UnconnectedDeviceList case changes anything; other UiState subtypes are ignored.
    // Clearing errorType hides the error sheet, and the model's selectedDevice overwrites any
    // local pick.
    fun reduceUiEvent(result: HubSettingViewModel.UiState) {
        if (result is HubSettingViewModel.UiState.UnconnectedDeviceList) {
            errorType = null
            newDeviceList = result.devices
            isNewDeviceEmpty = newDeviceList.isEmpty()
            text = result.selectedDevice
        }
    }

    // The Unit key makes this run once each time the screen enters composition, so every visit
    // starts from a fresh model load.
    LaunchedEffect(Unit) {
        model.reset()
    }


    // Pushes the current selection to the model as the screen leaves. This is how a choice made
    // before Continue or back navigation reaches the model.
    DisposableEffect(Unit) {
        onDispose {
            model.selectDevice(text)
        }
    }

    // Keyed on state, so it reruns for each new state value, but not for a value equal to the
    // previous one.
    LaunchedEffect(state) {
        when (val result = state) {
            is ViewModelState.Loading -> logger.b("Processing")

            is ViewModelState.Success -> reduceUiEvent(result.data)

            is ViewModelState.Failure -> {
                // A BLE failure only raises the banner and leaves errorType alone. Both network
                // and other errors open the same error sheet.
                when (result.cause) {
                    is HubSettingException.BleDeviceConnectFailed -> bleBannerVisible = true
                    is HubSettingException.NetworkError -> errorType = HubSettingErrorType.NetworkError

                    is HubSettingException.OtherError -> errorType = HubSettingErrorType.OtherError

                    else -> logger.d("Unknown error: $result")
                }
            }
        }
    }

    // A network error exits through backPress. Any other errorType, null included, passes the
    // connected-list and unconnected-list routes to navigateAndPopUpTo. getValue throws if either
    // HubState key is missing from destinationRoutes.
    val onQuitClick: () -> Unit = {
        quitDialogShown = false
        when (errorType) {
            HubSettingErrorType.NetworkError -> backPress()
            else -> controller.navigateAndPopUpTo(
                HubWifiSettingsActivity.destinationRoutes.getValue(HubState.HUB_CONNECTED_DEVICE_LIST),
                HubWifiSettingsActivity.destinationRoutes.getValue(HubState.HUB_UNCONNECTED_DEVICE_LIST)
            )
        }
    }

    AppTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Column {
                invokeSettingTopBar(onBack = { controller.popBackStack() })
                if (isNewDeviceEmpty) {
                    EmptyListContent(modifier = Modifier.fillMaxSize())
                } else {
                    // Continue only pops the back stack, and the selection is delivered by the
                    // onDispose effect above.
                    Content(modifier = Modifier.fillMaxSize(), devices = newDeviceList, selected = text, onItemSelected = { text = it }, onContinueClicked = { controller.popBackStack() })
                }
            }
        }
    }
    // The offset lambda returns the full height, so the sheet slides in from below and out
    // downward over 400 ms.
    AnimatedVisibility(
        visible = isVisible,
        enter = slideInVertically(animationSpec = tween(400)) { it },
        exit = slideOutVertically(animationSpec = tween(400)) { it },
    ) {
        // Close asks for confirmation rather than leaving at once. Try again hides the sheet and
        // calls reset to start another load.
        ErrorScreen(
            title = stringResource(id = R.string.dialog_title_error),
            message = stringResource(id = R.string.hub_settings_network_error),
            showCloseAction = true,
            showBackNav = false,
            showSecondary = false,
            showTertiary = false,
            primaryText = stringResource(id = R.string.try_again),
            onClose = { quitDialogShown = true },
            onPrimary = {
                errorType = null
                model.reset()
            },
        )
    }

    // Quit runs the quit path, while Cancel (or dismissing) only closes the dialog.
    if (quitDialogShown) {
        ConfirmationDialog(
            title = stringResource(id = R.string.hub_settings_quit_title),
            message = stringResource(id = R.string.hub_settings_quit_message),
            confirmButtonText = stringResource(id = R.string.quit),
            dismissButtonText = stringResource(id = R.string.cancel),
            onDismiss = { quitDialogShown = false },
            onConfirm = onQuitClick,
        )
    }

    // Dismissing only hides the banner locally, and a later BLE failure shows it again.
    Banner(
        title = stringResource(id = R.string.hub_settings_connecting_failure),
        visibility = bleBannerVisible,
        backgroundColor = Color(colorBlue),
        dismissible = true,
        onDismiss = { bleBannerVisible = false },
    )
}

/**
 * Each row forwards device.id to onItemSelected when tapped, and the button forwards
 * onContinueClicked unchanged.
 */
@Composable
fun Content(
    modifier: Modifier,
    devices: List<AugDevice>,
    selected: String?,
    onItemSelected: (String) -> Unit,
    onContinueClicked: () -> Unit,
) {
    // The list is pinned to the parent top with section spacing, and the bottom container is
    // pinned to the parent bottom.
    ConstraintLayout(modifier = modifier.fillMaxSize()) {
        val (list, bottomBar) = createRefs()
        val spacing = ThemeValues.dimensions.sectionSpacing
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(list) { top.linkTo(parent.top, margin = spacing) }
        ) {
            items(devices) { device ->
                Text(
                    text = device.name,
                    modifier = Modifier.clickable { onItemSelected(device.id) },
                )
            }
        }

        BottomContainer(Modifier.constrainAs(bottomBar) { bottom.linkTo(parent.bottom) }) {
            Button(onClick = onContinueClicked) {
                Text(text = stringResource(id = R.string.hub_settings_connect_new_device))
            }
        }
    }

}

/**
 * Shown instead of Content when the last device list from the model was empty.
 */
@Composable
fun EmptyListContent(modifier: Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PelneTroIcon(Modifier.size(ThemeValues.dimensions.iconSizeLarge), IconType.EXCLAMATION_CIRCLE)
        BodyText(
            Modifier
                .padding(horizontal = ThemeValues.dimensions.contentPadding)
                .padding(top = ThemeValues.dimensions.contentPadding),
            stringResource(id = R.string.hub_settings_new_devices_empty),
        )
    }
}

/**
 * Shared top bar whose title matches the connect-new-device button label, with a left-arrow icon
 * that calls onBack.
 */
@Composable
internal fun invokeSettingTopBar(
    onBack: () -> Unit,
) {
    TopBar(
        stringResource(id = R.string.hub_settings_connect_new_device),
        IconType.ARROW_LEFT.resId,
        backCallBack = onBack,
    )
}
