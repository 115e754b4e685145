/*
 * Renders a screen for managing one Matter network and lets the user disconnect it.
 * MatterNetworkScreen collects the view model's state and drives navigation from status changes:
 * failures go to an error route, and the no-network or disconnected outcomes go to setup or the
 * network list. While loading or disconnecting it shows a spinner. Otherwise it hands the network
 * data to MatterNetworkContent. That composable keeps a local flag for a confirmation dialog, and
 * only confirming the dialog calls disconnectNetwork on the view model.
 */
package com.bradalia.luna.ui.settings.matter.settings.network

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bradalia.luna.R
import com.bradalia.luna.ui.common.DisposableEffectWithLifecycle
import com.bradalia.luna.ui.settings.matter.settings.network.MatterNetworkViewState.Status.Disconnected
import com.bradalia.luna.ui.settings.matter.settings.network.MatterNetworkViewState.Status.Disconnecting
import com.bradalia.luna.ui.settings.matter.settings.network.MatterNetworkViewState.Status.Failure
import com.bradalia.luna.ui.settings.matter.settings.network.MatterNetworkViewState.Status.Initial
import com.bradalia.luna.ui.settings.matter.settings.network.MatterNetworkViewState.Status.Loading
import com.bradalia.luna.ui.settings.matter.settings.network.MatterNetworkViewState.Status.NoNetworks
import unnamed.AppIcon
import unnamed.AppTheme
import unnamed.BodyText
import unnamed.ConfirmationDialog
import unnamed.ImageSize
import unnamed.MaxSizeSpinner
import unnamed.MatterNetworkError
import unnamed.primaryButton
import unnamed.AppTopBar
import unnamed.ImageContainer

@Composable
fun MatterNetworkScreen(
    viewModel: MatterNetworkViewModel,
    navigateToError: (MatterNetworkError) -> Unit,
    navigateToNetworkList: () -> Unit,
    navigateToMatterSetup: () -> Unit
) {
    // Every emission of uiState recomposes the screen, so the values derived below are recomputed
    // from the latest state each time.
    val state = viewModel.uiState.collectAsState()
    val hasNetworks = state.value.networkData != null

    // Keyed on the status, this effect runs once for each distinct status value, not on every
    // recomposition. A repeated equal status therefore does not navigate twice.
    LaunchedEffect(state.value.status) {
        when (val status = state.value.status) {
            is Failure -> {
                // Navigation happens before reset, so the error passed on is the one read from
                // this status.
                navigateToError(status.error)
                viewModel.reset()
            }

            is NoNetworks -> {
                navigateToMatterSetup()
            }

            is Disconnected -> {
                // With no fabrics left the user is sent to setup. For example, a count of 0 goes
                // to setup, and a count of 2 goes back to the network list.
                if (status.remainingFabricCount == 0) {
                    navigateToMatterSetup()
                } else {
                    navigateToNetworkList()
                }
            }

            else -> {}
        }
    }

    // dismissError is called on the create event only when no network data has arrived yet.
    DisposableEffectWithLifecycle(onCreate = {
        if (hasNetworks.not()) {
            viewModel.dismissError()
        }
    })

    BackHandler {
        // Back behaves the same as the top bar's navigation icon.
        navigateToNetworkList()
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            AppTopBar(
                title = if (state.value.status == Disconnecting) {
                    ""
                } else {
                    // While disconnecting, the title is blank and the navigation icon is removed
                    // (null below), so the top bar gives no way out of the in-progress disconnect.
                    stringResource(id = R.string.smart_home_connect_manage_network)
                },
                navIconRes = if (state.value.status == Disconnecting) {
                    null
                } else {
                    AppIcon.ARROW_LEFT.resId
                },
                onNavClick = navigateToNetworkList
            )
        },
        content = { paddingValues ->
            // Keep showing the loading state until the network data has arrived
            val status = if (hasNetworks.not() && state.value.status == Initial) {
                // For example, Initial with null networkData shows the spinner, while Initial with
                // data falls through to the content branch.
                Loading
            } else {
                state.value.status
            }

            AnimatedContent(
                targetState = status,
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize(),
                transitionSpec = {
                    fadeIn() togetherWith fadeOut()
                }
            ) { status ->
                if (!state.value.status.isFinish) {
                    when (status) {
                        Loading -> {
                            MaxSizeSpinner(
                                text = stringResource(id = R.string.smart_home_match_loading_find_network)
                            )
                        }
                        Disconnecting -> {
                            MaxSizeSpinner(
                                text = stringResource(id = R.string.smart_home_connect_network_reset_progress)
                            )
                        }
                        else -> {
                            // This check guards the non-null assertion on networkData below.
                            if (hasNetworks) {
                                MatterNetworkContent(
                                    data = state.value.networkData!!,
                                    model = viewModel
                                )
                            }
                        }
                    }
                }
            }
        }
    )
}

@Composable
private fun MatterNetworkContent(data: MatterNetworkData, model: MatterNetworkViewModel) {
    // A missing name falls back to the "unknown" string, which then appears in the dialog header,
    // the dialog message and the description.
    val networkName = data.name ?: stringResource(id = R.string.smart_home_connect_error_network_name_unknown)

    // remember keeps the dialog flag across recompositions, but the flag resets to hidden if this
    // content leaves the composition.
    val dialogShown = remember { mutableStateOf(false) }

    if (dialogShown.isShown) {
        // The confirm button carries the continue label and starts the disconnect; the dismiss
        // button carries the cancel label and only closes the dialog, as does dismissing it.
        ConfirmationDialog(
            title = stringResource(id = R.string.smart_home_reset_network_header, networkName),
            message = stringResource(id = R.string.smart_home_reset_network_description, networkName),
            dismissButtonText = stringResource(id = R.string.general_lock_reset_dialog_cancel),
            confirmButtonText = stringResource(id = R.string.general_lock_reset_dialog_continue),
            onDismiss = { dialogShown.isShown = false },
            onConfirm = { model.disconnectNetwork() }
        )
    }

    // onConfirm does not clear the flag itself. Closing the dialog only happens through onDismiss.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(240.dp)
                .padding(10.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Without an image URL the box stays empty but still reserves its 240dp height, so the
            // layout below does not shift.
            data.imageUrl?.let { imageUrl ->
                ImageContainer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    url = imageUrl,
                    size = ImageSize.HORIZONTAL
                )
            }
        }

        // The weight(1f) modifier makes the description fill the remaining height, which pins the
        // reset button to the bottom of the column.
        BodyText(
            text = stringResource(
                id = R.string.smart_home_connect_manage_network_description,
                networkName
            ),
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(
                    start = AppTheme.dimens.spacing,
                    top = AppTheme.dimens.spacing,
                    end = AppTheme.dimens.spacing
                ),
            textAlign = TextAlign.Center
        )

        primaryButton(
            text = stringResource(id = R.string.smart_home_connect_network_reset_button),
            modifier = Modifier
                .padding(AppTheme.dimens.spacing)
                .fillMaxWidth(),
            onClick = {
                dialogShown.isShown = true
            }
        )
    }
}

/**
 * This extension property reads and writes the state's value, so setting it triggers recomposition
 * of readers such as the dialog check.
 */
private var MutableState<Boolean>.isShown: Boolean
    get() = value
    set(value) {
        this.value = value
    }
