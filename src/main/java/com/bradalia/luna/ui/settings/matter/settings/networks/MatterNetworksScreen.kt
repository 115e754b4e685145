/*
 * Shows the user's Matter networks and lets them open one, read more, or disconnect all of them.
 * The screen collects MatterNetworksViewModel's state, hands failures and the empty case to
 * navigation callbacks, and asks the view model to refresh each time the lifecycle reaches
 * STARTED. A full-size spinner is shown while the status is loading, preparing or disconnecting;
 * any other status renders Content. Content keeps its own flag for the confirmation dialog and
 * only calls back into the view model once the user confirms.
 */
package com.bradalia.luna.ui.settings.matter.settings.networks

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.compose.runtime.collectAsState
import com.bradalia.luna.R
import unnamed.AppTheme
import unnamed.IconType
import unnamed.MatterNetworkError
import unnamed.MatterNetworkItem
import unnamed.PelneTroAlertDialog
import unnamed.PelneTroButtonDock
import unnamed.PelneTroDoubleButtonDock
import unnamed.AppTopBar
import unnamed.pelneTroCompactListItem
import unnamed.TextLabel.headerSmallText
import unnamed.TextLabel.paragraphSmallText
import unnamed.MaxSizeSpinner
import unnamed.secondaryButton
import unnamed.tertiaryButton

@Composable
fun MatterNetworksScreen(
    viewModel: MatterNetworksViewModel,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    isSettingsContext: Boolean,
    navigateToError: (MatterNetworkError, String?) -> Unit,
    navigateToNetworkDetails: (MatterNetworkItem) -> Unit,
    navigateToMatterSetup: () -> Unit,
    openWebPage: (Uri) -> Unit,
    onFinish: () -> Unit
) {
    val state = viewModel.stateFlow.collectAsState()
    // Keyed on the status, so this runs again on each status change and not on other state
    // updates.
    LaunchedEffect(state.value.status) {
        when (val status = state.value.status) {
            is MatterNetworksViewState.NetworksStatus.Failure -> {
                // The first network's name goes along with the error, or null when the list is
                // empty; it is read before resetState is called.
                navigateToError(
                    status.error,
                    state.value.networks.firstOrNull()?.name
                )
                viewModel.resetState()
            }
            is MatterNetworksViewState.NetworksStatus.NoNetworks -> navigateToMatterSetup()
            else -> {}
        }
    }
    // The key never changes, so one coroutine lives as long as this composition; repeatOnLifecycle
    // restarts its block each time the owner reaches STARTED and cancels it on stop.
    LaunchedEffect(true) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // The status is read at each start, so a load or disconnect already under way is not
            // restarted by coming back to the screen.
            when (state.value.status) {
                MatterNetworksViewState.NetworksStatus.LoadingNetworks,
                MatterNetworksViewState.NetworksStatus.Disconnecting -> {} // no-op
                else -> {
                    // refresh each time the screen is started
                    viewModel.refreshNetworks()
                }
            }
        }
    }
    BackHandler(enabled = false) {
        onFinish()
    }
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            AppTopBar(
                title = when (state.value.status) {
                    // While disconnecting, the top bar has a blank title and no navigation icon.
                    MatterNetworksViewState.NetworksStatus.Disconnecting -> ""
                    else -> stringResource(R.string.matter_settings_networks_title)
                },
                navIconRes = when (state.value.status) {
                    MatterNetworksViewState.NetworksStatus.Disconnecting -> null
                    else -> IconType.ARROW_LEFT.resId
                },
                onActionClick = onFinish
            )
        },
        content = { paddings ->
            AnimatedContent(
                targetState = if (state.value.status == MatterNetworksViewState.NetworksStatus.Initial) {
                    MatterNetworksViewState.NetworksStatus.LoadingNetworks
                } else {
                    state.value.status
                },
                modifier = Modifier.padding(paddings),
                transitionSpec = {
                    fadeIn() togetherWith fadeOut()
                }
            ) { targetStatus ->
                // Nothing to show once finished
                if (state.value.status.finished) return@AnimatedContent
                // return a spinner or content
                val loading = when (targetStatus) {
                    // Only these three statuses give a spinner label; any other status falls
                    // through to null and renders the list.
                    MatterNetworksViewState.NetworksStatus.LoadingNetworks -> stringResource(id = R.string.connecting_loading)
                    MatterNetworksViewState.NetworksStatus.PreparingDisconnect -> stringResource(id = R.string.matter_settings_networks_prepare)
                    MatterNetworksViewState.NetworksStatus.Disconnecting -> stringResource(id = R.string.matter_settings_networks_disconnecting)
                    else -> null
                }
                if (loading != null) {
                    MaxSizeSpinner(text = loading)
                } else {
                    Content(
                        networks = state.value.networks,
                        isSettingsContext = isSettingsContext,
                        onNetworkClick = navigateToNetworkDetails,
                        onLearnMore = { state.value.matterLearnMoreUrl?.let { openWebPage(Uri.parse(it)) } },
                        onDisconnectAll = {
                            viewModel.disconnectAllNetworks()
                        }
                    )
                }
            }
        }
    )
}
/**
 * Draws the header, one row per network, a note about adding networks, and a button dock, and owns
 * the disconnect confirmation dialog.
 */
@Composable
private fun Content(
    networks: List<MatterNetworkItem>,
    isSettingsContext: Boolean,
    onNetworkClick: (MatterNetworkItem) -> Unit,
    onLearnMore: () -> Unit,
    onDisconnectAll: () -> Unit
) {
    // disconnect dialog
    var showDisconnectAll by remember { mutableStateOf(false) }
    // The dialog is driven only by local state: the disconnect button sets the flag, and cancel or
    // dismiss clear it.
    if (showDisconnectAll) {
        // The title and description use the first network's name when it has one, else the generic
        // text, e.g. three networks with the first named gives the named title.
        val title =
            networks.firstOrNull()?.name
                ?.let { stringResource(R.string.matter_settings_networks_disconnect_alert_title_replace, it) }
                ?: stringResource(R.string.matter_settings_networks_disconnect_alert_title)
        val description =
            networks.firstOrNull()?.name
                ?.let { stringResource(R.string.matter_settings_networks_disconnect_alert_description_replace, it) }
                ?: stringResource(R.string.matter_settings_networks_disconnect_alert_description)
        // The confirm button passes straight to onDisconnectAll; the view model then moves the
        // status on to its disconnect states.
        PelneTroAlertDialog(
            title = title,
            text = description,
            rightColor = AppTheme.colors.error,
            leftButtonText = stringResource(R.string.alert_action_cancel),
            rightButtonText = stringResource(R.string.alert_action_continue_btn),
            onLeftClick = { showDisconnectAll = false },
            onRightClick = onDisconnectAll,
            onDismissRequest = { showDisconnectAll = false }
        )
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        headerSmallText(
            text = stringResource(R.string.matter_settings_networks_header),
            modifier = Modifier.padding(
                start = AppTheme.dimens.horizontal,
                end = AppTheme.dimens.horizontal,
                top = AppTheme.dimens.top,
                bottom = AppTheme.dimens.bottom
            )
        )
        LazyColumn {
            // A network with no name is listed with the unknown label; each row has the same
            // description and opens that network's details.
            items(networks) { network ->
                pelneTroCompactListItem(
                    title = network.name ?: stringResource(R.string.matter_network_label_unknown),
                    description = stringResource(R.string.matter_settings_networks_storage_weight),
                    trailingIcon = IconType.CHEVRON_RIGHT.resId,
                    onClick = {
                        onNetworkClick(network)
                    }
                )
            }
        }
        // Seven or more networks shows the limit text; six or fewer, including none, shows the
        // add-network text.
        val networkLimitText = if (networks.size >= 7) {
            R.string.matter_settings_networks_limit_reached
        } else {
            R.string.matter_settings_networks_add_detail
        }
        // The weight makes this paragraph take the Column's leftover height, so the button dock
        // sits below it at the bottom.
        paragraphSmallText(
            text = stringResource(networkLimitText),
            color = AppTheme.colors.secondaryText,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(
                    start = AppTheme.dimens.horizontal,
                    end = AppTheme.dimens.horizontal,
                    top = AppTheme.dimens.vertical
                )
        )
        // In the settings context a learn-more button is added above disconnect; otherwise only
        // the disconnect button is shown.
        if (isSettingsContext) {
            PelneTroDoubleButtonDock(
                topButton = {
                    secondaryButton(
                        text = stringResource(R.string.add_matter_device_learn_more),
                        onClick = onLearnMore
                    )
                },
                botButton = {
                    tertiaryButton(
                        text = if (networks.size > 1) {
                            // The plural label is used for more than one network; one or zero
                            // networks get the single label.
                            stringResource(R.string.matter_settings_networks_disconnect)
                        } else {
                            stringResource(R.string.matter_settings_networks_disconnect_single)
                        },
                        onClick = { showDisconnectAll = true }
                    )
                }
            )
        } else {
            PelneTroButtonDock(
                buttons = {
                    tertiaryButton(
                        text = if (networks.size > 1) {
                            stringResource(R.string.matter_settings_networks_disconnect)
                        } else {
                            stringResource(R.string.matter_settings_networks_disconnect_single)
                        },
                        onClick = { showDisconnectAll = true }
                    )
                }
            )
        }
    }
}
