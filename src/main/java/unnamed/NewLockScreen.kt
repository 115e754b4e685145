package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.bradalia.luna.R

/**
 * The module fits no lock of the user: set it up with a new lock. The first button sets up a new
 * (Assure) lock, the second an Assure Lock 2; back and the top bar's arrow go back.
 */
@Composable
fun NewLockScreen(
    onNewLockRequested: () -> Unit,
    onGoBackRequested: () -> Unit,
    navController: NavController,
    onAssureRequested: () -> Unit,
) {
    DynamicButtonInformationScreen(
        title = stringResource(R.string.dialog_title_add_lock),
        infoMessage = stringResource(R.string.dialog_content_add_lock),
        showBackIcon = true,
        headerText = stringResource(R.string.new_lock_setup_assure),
        bodyText = stringResource(R.string.new_lock_setup_assure2),
        secondaryAction = onGoBackRequested,
        tertiaryAction = onNewLockRequested,
        fourthAction = onAssureRequested,
    )
    BackHandler(onBack = onGoBackRequested)
}
