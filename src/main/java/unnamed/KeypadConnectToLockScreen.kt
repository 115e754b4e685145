package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R

/**
 * The screen shown while KeypadConnectToLockScreenHandler waits for the view model's handshake
 * keys or failure: the connecting spinner, as AddKeypadToLockScreen shows it.
 */
@Composable
fun KeypadConnectToLockScreen() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        PelneTroProgressSpinner(text = stringResource(id = R.string.connecting_keypad_to_lock_title))
    }
}
