package unnamed

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R

/**
 * The keychain's empty state (KeychainActivity.showEmptyState: no house to list): the primary
 * action sets up a first device (onEmptyPrimaryClick -> observeCanSetupDevice), the secondary one
 * opens the Airbnb access partner (onEmptySecondaryClick -> observeRequests). [animated]: the
 * screen slides in (ErrorScreen's animation), the activity passes false.
 */
fun ComposeView.setKeychainEmptyContent(onPrimaryClick: () -> Unit, onSecondaryClick: () -> Unit, animated: Boolean) {
    setContent {
        ErrorScreen(
            title = stringResource(R.string.keychain_title),
            message = stringResource(R.string.no_locks_detected),
            animated = animated,
            visible = true,
            showCloseAction = false,
            showBackNav = false,
            primaryText = stringResource(R.string.add_device),
            tertiaryText = stringResource(R.string.connect_airbnb_description),
            onPrimary = onPrimaryClick,
            onTertiary = onSecondaryClick,
        )
    }
}
