/*
 * Draws parts of the live stream screen in Compose: a flat top bar whose two icon buttons pass
 * their clicks to the caller, a snackbar host, and an error panel. None of them holds state; every
 * value and callback comes from the caller.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** The live stream screen's top bar: the camera's name, a back (close) icon and the settings icon. */
@Composable
fun LiveStreamTopBar(
    title: String,
    backIcon: Int,
    onBack: () -> Unit,
    settingsIcon: Int,
    onSettings: () -> Unit,
) {
    // Elevation 0 keeps the bar flat against the content. The title uses the top-bar content
    // colour and both icons use the icon colour.
    TopAppBar(
        title = {
            TextLabel.title(
                text = title,
                color = AppTheme.colors.topBarContent,
            )
        },
        navigationIcon = {
            IconButton(onClick = onBack) {
                // Because contentDescription is null, the icon gives accessibility services no
                // label of its own.
                Icon(painter = painterResource(id = backIcon), contentDescription = null, tint = AppTheme.colors.icon)
            }
        },
        actions = {
            IconButton(onClick = onSettings) {
                Icon(painter = painterResource(id = settingsIcon), contentDescription = null, tint = AppTheme.colors.icon)
            }
        },
        backgroundColor = AppTheme.colors.topBarBackground,
        contentColor = AppTheme.colors.topBarContent,
        elevation = 0.dp,
    )
}

/** Shows the live stream's snackbar messages. */
@Composable
fun LiveStreamSnackbarHost(hostState: SnackbarHostState) {
    // The messages come from the caller's hostState; this host only draws them.
    SnackbarHost(hostState = hostState)
}

/** A stream that failed: the message, and a try-again button when [showTryAgain]. */
@Composable
fun ErrorView(
    modifier: Modifier = Modifier,
    message: String,
    onTryAgain: () -> Unit,
    showTryAgain: Boolean,
) {
    // The message and the button are stacked and centred within whatever size the caller's
    // modifier gives, inset by the medium spacing.
    Column(
        modifier = modifier.padding(AppTheme.spacing.medium),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TextLabel.paragraphMediumText(text = message, textAlign = TextAlign.Center)
        // When showTryAgain is false, only the message shows and onTryAgain can never be called.
        if (showTryAgain) {
            primaryButton(
                modifier = Modifier.padding(top = AppTheme.spacing.medium),
                text = stringResource(R.string.try_again),
                onClick = onTryAgain,
            )
        }
    }
}
