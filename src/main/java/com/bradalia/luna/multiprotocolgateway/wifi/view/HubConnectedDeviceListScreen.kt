/*
 * Shows the hub's connected devices as two clickable lists under a top bar: the "online" list is
 * filled from BLE devices and the "offline" list from Zigbee devices. HubConnectedDeviceListScreen
 * requests the devices once when it enters composition, then reacts to each uiState. Success
 * passes the data to handleSuccess, which fills the remembered list states, and Failure slides in
 * a Retry/Quit row. These states feed the stateless Content, which draws either the empty view or
 * a LazyColumn. Quit asks for confirmation before calling onBack, and a separate dismissible
 * banner shows bannerMessage until it is dismissed or the screen leaves composition.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.bennu.R
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.multiprotocolgateway.wifi.viewmodel.HubSettingViewModel
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.pelnetro.design.composables.banner.Banner
import kotlinx.coroutines.launch
import unnamed.AppTheme
import unnamed.ConfirmDialog
import unnamed.HeaderContainer
import unnamed.IconType
import unnamed.LoggerProvider
import unnamed.AppThemeTokens as ThemeTokens
import unnamed.TopBar

/**
 * Written to only by handleSuccess, for success states that carry no device lists.
 */
private val logger = LoggerProvider.getLogger("HubConnectedDeviceListScreen")

@Composable
private fun Content(
    modifier: Modifier,
    onBack: () -> Unit = {},
    onOnlineDeviceClick: (String) -> Unit,
    onOfflineDeviceClick: (String) -> Unit,
    onlineDevices: List<AugDevice>,
    offlineDevices: List<AugDevice>,
    hasOnlineDevices: Boolean = false,
    hasOfflineDevices: Boolean = false,
    isNoDevices: Boolean = false
) {

    // The header is placed at the parent's top by its constraints, and the list links to the
    // header's bottom.
    ConstraintLayout(modifier = modifier.fillMaxSize()) {
        val (deviceList, header) = createRefs()
        val headerMargin = ThemeTokens.spacing.medium

        // The list (or the empty state) sits below the header
        val listModifier = Modifier.constrainAs(deviceList) {
            top.linkTo(header.bottom)
        }

        // When isNoDevices is set, neither list is built, whatever the other flags say.
        if (isNoDevices) {
            EmptyListContent(listModifier)
        } else {
            LazyColumn(modifier = listModifier) {
                // Each section is added only when its own flag is true. The flags are passed apart
                // from the lists, so a non-empty list with a false flag shows nothing.
                if (hasOnlineDevices) {
                    items(onlineDevices) { device ->
                        Text(
                            text = device.name.orEmpty(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onOnlineDeviceClick(device.id) }
                        )
                    }
                }
                if (hasOfflineDevices) {
                    // The device id is passed here too, but the caller's lambda navigates to a
                    // fixed route that does not include it.
                    items(offlineDevices) { device ->
                        Text(
                            text = device.name.orEmpty(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onOfflineDeviceClick(device.id) }
                        )
                    }
                }
            }
        }

        HeaderContainer(
            modifier = Modifier.constrainAs(header) {
                // The top margin comes from the theme's medium spacing token.
                top.linkTo(parent.top, margin = headerMargin)
            }
        ) {
            SettingTopBar(onBack = onBack)
        }
    }


}

@Composable
fun HubConnectedDeviceListScreen(
    viewModel: HubSettingViewModel = viewModel(),
    navController: NavController = rememberNavController(),
    bannerMessage: String = "",
    bannerColor: Int,
    onBack: () -> Unit = {},
) {

    // Every new uiState triggers a recomposition and restarts the LaunchedEffect keyed on it
    // below.
    val uiState by viewModel.uiState.collectAsState()
    val onlineDevices = remember { mutableStateOf<List<AugDevice>>(emptyList()) }
    // The banner text is seeded from bannerMessage only on first composition, so later changes to
    // that parameter are not picked up.
    val bannerText = remember { mutableStateOf(bannerMessage) }
    // Recomputed only when bannerText changes. The remember keeps one derived object across
    // recompositions.
    val isBannerTextVisible = remember { derivedStateOf { bannerText.value.isNotEmpty() } }
    val hasOnlineDevices = remember { derivedStateOf { onlineDevices.value.isNotEmpty() } }
    val offlineDevices = remember { mutableStateOf<List<AugDevice>>(emptyList()) }
    val hasOfflineDevices = remember { derivedStateOf { offlineDevices.value.isNotEmpty() } }
    // Starts false, so until the first Success an empty LazyColumn is shown instead of the empty
    // state.
    val isNoDevices = remember { mutableStateOf(false) }
    val showBanner = remember {mutableStateOf(false)}
    val showQuit = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    // The Unit key makes the fetch run once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        viewModel.getHubConnectedDevices()
    }
    LaunchedEffect(key1 = uiState) {
        // Loading does nothing, so the previous lists stay on screen while a retry loads.
        when (val state = uiState) {
            is ViewModelState.Loading -> {
            }

            is ViewModelState.Success -> {
                showBanner.value = false
                handleSuccess(isNoDevices, onlineDevices, offlineDevices, state.data)
            }

            is ViewModelState.Failure -> {
                // A Failure shows the Retry/Quit row and leaves the current lists unchanged.
                showBanner.value=true
            }
        }
    }
    // Clears the banner text when the screen leaves composition.
    DisposableEffect(key1 = Unit) {
        onDispose {
            bannerText.value=""
        }
    }

    AppTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            // Online clicks navigate to a detail route built from the clicked device's id.
            Content(
                modifier = Modifier,
                onBack = onBack,
                onOnlineDeviceClick = { navController.navigate("HUB_CONNECTED_DEVICE_DETAIL/$it") },
                onOfflineDeviceClick = { navController.navigate("HUB_CONNECTED_ZIGBEE_DEVICE_DETAIL") },
                onlineDevices = onlineDevices.value,
                offlineDevices = offlineDevices.value,
                hasOnlineDevices = hasOnlineDevices.value,
                hasOfflineDevices = hasOfflineDevices.value,
                isNoDevices = isNoDevices.value
            )
        }

        // The offset lambda returns minus the full height, so the row enters from above and leaves
        // upward, over 400 ms each way.
        AnimatedVisibility(
            visible = showBanner.value,
            enter = slideInVertically(animationSpec = tween(durationMillis = 400)) { -it },
            exit = slideOutVertically(animationSpec = tween(durationMillis = 400)) { -it }
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                // Retry hides the row first, then fetches again. A new Failure state shows the row
                // again.
                TextButton(onClick = {
                    showBanner.value = false
                    coroutineScope.launch { viewModel.getHubConnectedDevices() }
                }) {
                    Text(text = stringResource(R.string.retry))
                }
                // This only opens the dialog. onBack runs only when the user confirms.
                TextButton(onClick = { showQuit.value = true }) {
                    Text(text = stringResource(R.string.quit))
                }
            }
        }

        if (showQuit.value) {
            ConfirmDialog(
                title = stringResource(R.string.hub_settings_quit_title),
                message = stringResource(R.string.hub_settings_quit_message),
                dismissText = stringResource(R.string.cancel),
                confirmText = stringResource(R.string.quit),
                onDismiss = {
                    showQuit.value = false
                },
                onConfirm = {
                    showQuit.value = false
                    onBack()
                }
            )
        }
        // Independent of showBanner: it is visible while bannerText is non-empty, and dismissing
        // it clears the text. bannerColor is an ARGB Int converted with Color(Int).
        Banner(
            title = bannerText.value,
            visibility = isBannerTextVisible.value,
            backgroundColor = Color(bannerColor),
            dismissible = true,
            onDismiss = {
                bannerText.value = ""
            }
        )
    }
}


/**
 * For ConnectedDevices, fills all three states together. For example, 2 BLE and 0 Zigbee devices
 * give isNoDevices false, 2 online entries and an empty offline list, so hasOfflineDevices becomes
 * false. Any other UiState is only logged and leaves the states unchanged.
 */
private fun handleSuccess( isNoDevices: MutableState<Boolean>, onlineDevices: MutableState<List<AugDevice>>, offlineDevices: MutableState<List<AugDevice>>,value: HubSettingViewModel.UiState) {
    when (value) {
        is HubSettingViewModel.UiState.ConnectedDevices -> {
            isNoDevices.value= value.bleDevices.isEmpty() && value.zigbeeDevices.isEmpty()
            onlineDevices.value=value.bleDevices
            offlineDevices.value=value.zigbeeDevices
        }
        else -> {
            logger.debug("handleSuccess: $value")
        }
    }
}

@Composable
private fun SettingTopBar(onBack: () -> Unit) {
    // The back arrow calls onBack directly, without the quit confirmation used by the Quit button.
    TopBar(
        header = stringResource(R.string.hub_settings_connected_devices),
        iconRes = IconType.ARROW_LEFT.resId,
        backCallBack = onBack
    )
}
