/*
 * Shows the locking-schedule permission step. It collects the view model's state, sends status
 * changes to the navigation callbacks, and renders an info page with a Continue button, a loader,
 * or an empty area. Each resume reloads resources, and the initial check runs only while the
 * status is still Initial. Continue either navigates straight away when a device is already known
 * or asks the view model for permissions. A warning banner shows while permissions are not granted
 * or no device is found, and its texts depend on which of those two holds.
 */
package com.bradalia.luna.ui.settings.lockingSchedule.screen.permission

import android.app.Activity
import android.content.Context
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bradalia.luna.R
import com.bradalia.luna.ui.common.DisposableEffectWithLifecycle
import com.bradalia.luna.ui.settings.lockingSchedule.model.GoogleDeviceId
import com.pelnetro.design.composables.banner.PelneTroWarningBanner
import unnamed.AppIcon
import unnamed.AppTheme
import unnamed.BottomActionContainer
import unnamed.MaxSizeSpacer
import androidx.compose.material3.Text
import unnamed.ImageSize
import unnamed.PelneTroProgressSpinner
import unnamed.LockingScheduleError
import unnamed.ImageContainer
import unnamed.primaryButton
import unnamed.AppTopBar
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml

@Composable
fun LockingSchedulePermissionScreen(
    viewModel: LockingSchedulePermissionViewModel,
    context: Context = LocalContext.current,
    navigateToSchedules: (googleHomeDeviceId: GoogleDeviceId) -> Unit,
    navigateToError: (error: LockingScheduleError) -> Unit,
    onFinish: () -> Unit,
) {
    // The State object itself is passed to the helpers below, so they read the latest status when
    // they run rather than a value captured at composition.
    val state = viewModel.getState().collectAsState()

    DisposableEffectWithLifecycle(onResume = {
        onFinishRequested(viewModel, state)
    })

    val currentStatus = state.value.status

    // Keyed on the status, so the effect re-runs only when the status changes by equals; an equal
    // status emitted again does not navigate a second time.
    LaunchedEffect(currentStatus) {
        when (val status = state.value.status) {
            is LockingSchedulePermissionViewState.Status.DeviceFound -> {
                // A DeviceFound from the initial check does not navigate on its own, so the info
                // page stays and the user goes on with Continue; only a later DeviceFound, with
                // initialStatus false, navigates here.
                if (!status.initialStatus) {
                    navigateToSchedules(status.googleHomeDeviceId)
                }
            }

            is LockingSchedulePermissionViewState.Status.Failure -> {
                navigateToError(status.error)
            }

            else -> {}
        }
    }

    // Last state that has content to show; states without content keep the previous one on screen
    var displayedState by remember {
        mutableStateOf(state.value)
    }
    // Example: a Loader state followed by a status whose contentKey is None keeps the loader on
    // screen, and the content below does not fade to the empty spacer.
    if (state.value.status.contentKey != LockingSchedulePermissionViewState.ContentKey.None) {
        displayedState = state.value
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            AppTopBar(
                stringResource(R.string.KT_HEADER_LOCKING_SCHEDULE_PERMISSION),
                AppIcon.ARROW_LEFT.resId,
                onNavClick = onFinish,
            )
        },
    ) { paddingValues ->
        AnimatedContent(
            targetState = displayedState,
            modifier = Modifier.padding(paddingValues).fillMaxSize(),
            transitionSpec = {
                fadeIn() togetherWith fadeOut()
            },
            contentAlignment = Alignment.Center,
            contentKey = { it.status.contentKey },
        ) { targetState ->
            when (targetState.status.contentKey) {
                // Content is keyed by contentKey, so status changes that share a key update in
                // place without a fade.
                LockingSchedulePermissionViewState.ContentKey.PermissionsInfo -> {
                    // A null infoHtml falls back to a local string, which PermissionsInfo still
                    // parses as HTML; a null imageUrl becomes an empty string.
                    val body = targetState.infoHtml ?: stringResource(id = R.string.KT_LOCKING_SCHEDULE_PERMISSION_INFO_FALLBACK)
                    PermissionsInfo(
                        text = body,
                        imageUrl = targetState.imageUrl.orEmpty(),
                        onClick = { handleContentAction(navigateToSchedules, viewModel, state) },
                    )
                }

                LockingSchedulePermissionViewState.ContentKey.Loader -> Loader()
                else -> MaxSizeSpacer()
            }
        }
    }

    // Kept apart from isBannerVisible so the close button can hide the banner while the status
    // still calls for it.
    var bannerVisible by remember {
        mutableStateOf(false)
    }

    val isRequestPermission = state.value.status is LockingSchedulePermissionViewState.Status.PermissionsNotGranted
    val isRequestDeviceConnection = state.value.status is LockingSchedulePermissionViewState.Status.DeviceNotFound
    val isBannerVisible = (isRequestPermission || isRequestDeviceConnection)

    // Only a change of isBannerVisible resets the flag. After a dismissal the banner stays hidden,
    // even when the status moves from PermissionsNotGranted to DeviceNotFound, until the status
    // leaves both and comes back to one of them.
    LaunchedEffect(isBannerVisible) {
        bannerVisible = isBannerVisible
    }

    // Without an Activity there is no window to read a status bar color from, so the banner
    // background falls back to transparent.
    val bannerHeaderColor = if (context is Activity) {
        Color(context.window.statusBarColor)
    } else {
        Color.Transparent
    }
    val bannerHeight = 100.dp
    PelneTroWarningBanner(
        modifier = Modifier.fillMaxWidth().height(bannerHeight),
        text = if (isRequestPermission) {
            stringResource(R.string.KT_BANNER_LUNA_ENABLE_PENDING_BODY)
        } else {
            // The else branch covers DeviceNotFound and also every status that shows no banner.
            stringResource(R.string.KT_BANNER_LUNA_GOOGLE_HOME_PENDING_BODY)
        },
        title = if (isRequestPermission) {
            stringResource(R.string.KT_BANNER_LUNA_ENABLE_PENDING_TITLE)
        } else {
            stringResource(R.string.KT_BANNER_LUNA_GOOGLE_HOME_PENDING_TITLE)
        },
        isVisible = bannerVisible,
        backgroundColor = bannerHeaderColor,
        showCloseButton = true,
        onDismiss = { bannerVisible = false },
    )
}

@Composable
private fun Loader() {
    PelneTroProgressSpinner(
        Modifier.fillMaxSize().wrapContentHeight(Alignment.CenterVertically),
        stringResource(2132019707),
    )
}

@Composable
private fun PermissionsInfo(
    text: String,
    imageUrl: String,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The fixed 144dp slot keeps the text below at the same position whatever the image does.
        Box(
            modifier = Modifier
                .padding(vertical = AppTheme.dimensions.verticalPadding)
                .height(144.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            ImageContainer(
                modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                url = imageUrl,
                size = ImageSize.HORIZONTAL,
            )
        }
        // weight(1f) gives the text the space between the image slot and the bottom button, so the
        // button stays at the bottom of the column.
        Text(
            text = AnnotatedString.fromHtml(text),
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = AppTheme.dimensions.horizontalPadding),
        )
        BottomActionContainer {
            primaryButton(
                text = stringResource(R.string.KT_SETTINGS_CONTINUE),
                onClick = onClick,
            )
        }
    }
}

// Continues to the schedules when a device is already known, otherwise asks for the permissions
private fun handleContentAction(
    navigateToSchedules: (googleHomeDeviceId: GoogleDeviceId) -> Unit,
    model: LockingSchedulePermissionViewModel,
    state: State<LockingSchedulePermissionViewState>,
) {
    // The status is read at click time, so a device found by the initial check, which did not
    // navigate on its own, is handled here.
    when (val status = state.value.status) {
        is LockingSchedulePermissionViewState.Status.DeviceFound -> {
            navigateToSchedules(status.googleHomeDeviceId)
        }

        else -> {
            // Every other status, DeviceNotFound included, leads to a permission request.
            model.requestPermissions()
        }
    }
}

private fun onFinishRequested(
    model: LockingSchedulePermissionViewModel,
    state: State<LockingSchedulePermissionViewState>,
) {
    model.loadResources()
    // Resources reload on every call, but the initial check runs only while the status is still
    // Initial, so resuming after it has finished does not repeat it.
    if (state.value.status is LockingSchedulePermissionViewState.Status.Initial) {
        model.checkInitialStatus()
    }
}
