/*
 * Renders an app-update warning banner in Compose, and offers a helper that installs it as a
 * ComposeView's content; both callbacks pass straight through to the banner's buttons.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource

@Composable
public fun AppUpdateBanner(
    modifier: Modifier = Modifier,
    onDismissClick: () -> Unit,
    onOpenStoreClick: () -> Unit,
) {
    val title =stringResource(id = R.string.appupdate_banner_title)
    // The banner text resource takes the app name as its format argument, so the message names the
    // app.
    val description = stringResource(id = R.string.appupdate_banner_text, stringResource(id = R.string.app_name))
    val labelDismiss = stringResource(id = R.string.appupdate_banner_dismiss)
    val labelOpenStore = stringResource(id = R.string.appupdate_banner_open_store)
    WarningActionBanner(
        modifier = modifier,
        title = title,
        content = description,
        actionText = labelDismiss,
        actionClick = onDismissClick,
        secondaryText = labelOpenStore,
        secondaryClick = onOpenStoreClick,
        icon = IconType.SQUARE_ARROW_UP
    )
}

/**
 * Sets this ComposeView's content, so a later call replaces the banner with one using the new
 * callbacks.
 */
public fun ComposeView.showAppUpdateBanner(
    modifier: Modifier = Modifier,
    onDismissClick: () -> Unit,
    onOpenStoreClick: () -> Unit,
) {
    setContent {
        AppUpdateBanner(modifier, onDismissClick, onOpenStoreClick)
    }
}
