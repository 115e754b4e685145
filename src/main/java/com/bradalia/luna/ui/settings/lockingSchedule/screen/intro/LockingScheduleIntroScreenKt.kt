/*
 * Renders the locking schedule intro screen from the view model's UI state. On every resume it
 * calls loadResources and then, depending on the current status, reset or checkState. Each change
 * of status can navigate to the permissions, schedules or error screen. The body is chosen by the
 * status's contentKey and cross-faded, fed from a cached copy of the last state that had content.
 * A warning banner is shown when the status becomes AccountNotLinked, and the account-linking and
 * no-bridge pages share one layout: an image over an HTML body in a web view.
 */
package com.bradalia.luna.ui.settings.lockingSchedule.screen.intro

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
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bradalia.luna.R
import com.bradalia.luna.ui.common.DisposableEffectWithLifecycle
import com.bradalia.luna.ui.settings.lockingSchedule.model.GoogleDeviceId
import com.bradalia.luna.ui.settings.lockingSchedule.screen.intro.LockingScheduleIntroViewState.ContentKey.None
import com.bradalia.luna.ui.settings.lockingSchedule.screen.intro.LockingScheduleIntroViewState.Status
import com.bradalia.luna.ui.settings.lockingSchedule.screen.intro.LockingScheduleIntroViewState.Status.AccountNotLinked
import com.bradalia.luna.ui.settings.lockingSchedule.screen.intro.LockingScheduleIntroViewState.Status.CheckingAccountLinking
import com.bradalia.luna.ui.settings.lockingSchedule.screen.intro.LockingScheduleIntroViewState.Status.CheckingState
import com.bradalia.luna.ui.settings.lockingSchedule.screen.intro.LockingScheduleIntroViewState.Status.DeviceFound
import com.bradalia.luna.ui.settings.lockingSchedule.screen.intro.LockingScheduleIntroViewState.Status.DeviceNotFound
import com.bradalia.luna.ui.settings.lockingSchedule.screen.intro.LockingScheduleIntroViewState.Status.Failure
import com.bradalia.luna.ui.settings.lockingSchedule.screen.intro.LockingScheduleIntroViewState.Status.Initial
import com.bradalia.luna.ui.settings.lockingSchedule.screen.intro.LockingScheduleIntroViewState.Status.PermissionsNotGranted
import com.pelnetro.design.composables.banner.PelneTroWarningBanner
import unnamed.AppTheme
import unnamed.IconType
import unnamed.ImageSize
import unnamed.InformationalWebView
import unnamed.LockingScheduleError
import unnamed.MaxSizeSpacer
import unnamed.MaxSizeSpinner
import unnamed.PelneTroButtonDock
import unnamed.ImageContainer
import unnamed.AppTopBar
import unnamed.primaryButton
import com.google.accompanist.web.WebContent
import com.google.accompanist.web.WebViewState

/**
 * resetOnInitialState only matters when a resume finds the status Initial. It then picks reset
 * instead of checkState. All navigation is delegated to the callbacks, and onFinish is wired only
 * to the top bar's back icon.
 */
@Composable
fun LockingScheduleIntroScreen(
    resetOnInitialState: Boolean,
    viewModel: LockingScheduleIntroViewModel,
    context: Context = LocalContext.current,
    navigateToPermissions: () -> Unit,
    navigateToSchedules: (GoogleDeviceId) -> Unit,
    navigateToError: (LockingScheduleError) -> Unit,
    onFinish: () -> Unit
) {
    val viewState by viewModel.uiState.collectAsState()

    // On resume only Initial, CheckingAccountLinking and AccountNotLinked trigger a new check. For
    // example, coming back from an external account-linking flow while AccountNotLinked calls
    // checkState again. Any other status is left as it is, and loadResources runs every time
    // regardless.
    DisposableEffectWithLifecycle(
        onResume = {
            viewModel.loadResources()

            when (viewState.status) {
                is Initial -> {
                    if (resetOnInitialState) viewModel.reset() else viewModel.checkState()
                }
                is CheckingAccountLinking, is AccountNotLinked -> viewModel.checkState()
                else -> Unit
            }
        }
    )

    // Keyed on the status value, so navigation fires once per change. An equal status emitted
    // again does not navigate a second time, while a new DeviceFound with a different id does.
    // PermissionsNotGranted and DeviceNotFound both lead to the permissions screen.
    LaunchedEffect(key1 = viewState.status) {
        when (val status = viewState.status) {
            is PermissionsNotGranted, is DeviceNotFound -> navigateToPermissions()
            is DeviceFound -> navigateToSchedules(status.googleHomeDeviceId)
            is Failure -> navigateToError(status.error)
            else -> Unit
        }
    }

    // Keeps the last state that has content to show, so the animation doesn't switch to an empty screen
    val cachedViewState = remember {
        mutableStateOf(viewState)
    }.apply {
        // A status whose contentKey is None does not replace the cached value. Those statuses
        // therefore keep the previous content on screen while navigation happens, instead of
        // fading to an empty page.
        if (viewState.status.contentKey != None) value = viewState
    }

    // AnimatedContent only fades when the contentKey changes. A new state with the same key is
    // recomposed in place. Missing intro or no-bridge HTML falls back to a string resource, and a
    // missing image URL becomes an empty string.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            AppTopBar(
                title = stringResource(R.string.locking_schedule_title),
                navIconRes = IconType.ARROW_LEFT.resId,
                onNavClick = onFinish
            )
        }
    ) { paddings ->
        AnimatedContent(
            targetState = cachedViewState.value,
            modifier = Modifier
                .padding(paddings)
                .fillMaxSize(),
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            contentAlignment = Alignment.Center,
            contentKey = { it.status.contentKey }
        ) { state ->
            when (val status = state.status) {
                is CheckingState, is CheckingAccountLinking -> Loader(status)
                is Status.AccountLinkingIntro, is AccountNotLinked -> AccountLinkingIntro(
                    html = state.introHtml ?: stringResource(R.string.locking_schedule_intro_unknown_error_subtext),
                    imageUrl = state.introImageUrl ?: "",
                    onCreateAccount = viewModel::checkState
                )

                is Status.NoWifiBridge -> NoWifiBridge(
                    html = state.noBridgeHtml ?: stringResource(id = R.string.locking_schedule_intro_no_wifi_bridge_subtext),
                    imageUrl = state.noBridgeImageUrl ?: ""
                )

                else -> MaxSizeSpacer()
            }
        }
    }

    // The banner's visibility is kept apart from the status so that onDismiss can hide it while
    // the status is still AccountNotLinked.
    val errorVisible = remember {
        mutableStateOf(false)
    }
    val accountNotLinked = viewState.status is AccountNotLinked
    // Runs only when the Boolean flips. For example, AccountNotLinked → CheckingAccountLinking
    // hides the banner, and a return to AccountNotLinked shows it again even if it was dismissed
    // before. Staying in AccountNotLinked does not bring back a dismissed banner.
    LaunchedEffect(accountNotLinked) {
        errorVisible.value = accountNotLinked
    }

    // The banner background copies the window's status bar colour. Any Context that is not an
    // Activity gives transparent instead.
    val activity = context as? Activity
    val barColor = if (activity != null) {
        Color(activity.window.statusBarColor)
    } else {
        Color.Transparent
    }

    // Height is fixed at 100 dp. It is drawn after the Scaffold in the same composable rather than
    // inside it.
    PelneTroWarningBanner(
        modifier = Modifier
            .fillMaxWidth()
            .height(100.dp),
        isVisible = errorVisible.value,
        title = stringResource(id = R.string.locking_schedule_intro_create_account_error_description),
        action = stringResource(id = R.string.locking_schedule_intro_create_account_description),
        onDismiss = { errorVisible.value = false },
        backgroundColor = barColor,
        showActionButton = true
    )
}

/**
 * The image gets a fixed 144 dp band, and the web view takes all remaining height through
 * weight(1f), which pushes the button dock to the bottom. The button is passed
 * viewModel::checkState.
 */
@Composable
private fun AccountLinkingIntro(
    html: String,
    imageUrl: String,
    onCreateAccount: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .padding(vertical = AppTheme.dimens.verticalMargin)
                .height(144.dp),
            contentAlignment = Alignment.TopStart
        ) {
            ImageContainer(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                url = imageUrl,
                size = ImageSize.HORIZONTAL
            )
        }

        // The web view state is remembered per HTML string, so a new html value reloads the
        // content.
        InformationalWebView(
            state = rememberHtmlWebViewState(html),
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = AppTheme.dimens.horizontalMargin)
        )

        PelneTroButtonDock {
            primaryButton(
                text = stringResource(R.string.locking_schedule_intro_create_account_button),
                onClick = onCreateAccount
            )
        }
    }
}

/**
 * Only CheckingAccountLinking shows the locks loading text. CheckingState shows the generic
 * spinner text.
 */
@Composable
private fun Loader(status: Status) {
    MaxSizeSpinner(
        text = when (status) {
            CheckingAccountLinking -> stringResource(R.string.locking_schedule_intro_loading_locks_text)
            else -> stringResource(id = R.string.spinner_loading_text)
        }
    )
}

/**
 * Uses the same image-over-web-view layout as AccountLinkingIntro but has no button, so the web
 * view fills down to the bottom edge.
 */
@Composable
private fun NoWifiBridge(
    html: String,
    imageUrl: String
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .padding(vertical = AppTheme.dimens.verticalMargin)
                .height(144.dp),
            contentAlignment = Alignment.TopStart
        ) {
            ImageContainer(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                url = imageUrl,
                size = ImageSize.HORIZONTAL
            )
        }

        InformationalWebView(
            state = rememberHtmlWebViewState(html),
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = AppTheme.dimens.horizontalMargin)
        )
    }
}

/**
 * The intro's HTML text as web content (its only user is this file): loaded as data, UTF-8
 * text/html, kept while the text stays the same.
 */
@Composable
private fun rememberHtmlWebViewState(html: String): WebViewState =
    remember(html) { WebViewState(WebContent.Data(html, null, "UTF-8", "text/html", null)) }
