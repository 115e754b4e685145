package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R

/**
 * The end of a Glencoe lock's setup (LockSetupCompleteActivity): the lock's name is set up, one
 * button goes on (to the lock circle).
 */
@Composable
fun GlencoeSetupCompleteScreen(lockName: String, onButtonClick: () -> Unit) {
    SingleButtonInformationScreen(
        title = stringResource(R.string.setup_complete),
        infoMessage = stringResource(R.string.setup_complete_dialog_content),
        bodyText = lockName,
        primaryButtonText = stringResource(R.string.setup_complete_generic_continue),
        onPrimaryClick = onButtonClick,
    )
}
