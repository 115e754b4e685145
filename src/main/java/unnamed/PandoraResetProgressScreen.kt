/*
 * Shows a full-screen loading spinner under a top bar while a keypad factory reset runs, then
 * navigates once the view model reports an outcome. The view model's state is collected as Compose
 * state, and each new value relaunches an effect. A success carrying the idle view state goes to
 * the success destination. A failure is logged and pops back to the reset keypad screen. The back
 * button is swallowed, so the user cannot leave mid-reset.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraResetViewModel
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraResetViewModel.ViewState
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * A single logger, shared by the composable and by navigateOnSuccess.
 */
private val logger = LoggerProvider.getLogger("PandoraResetProgressScreen")

/**
 * Pandora reset factory in progress screen.
 *
 * @param stateHolder the view model that holds the state of the screen.
 * @param navHostController navigation controller to execute screen navigation.
 */
@Composable
internal fun PandoraResetProgressScreen(
    stateHolder: PandoraResetViewModel = viewModel(),
    navHostController: NavController = rememberNavController()
) {
    val state by stateHolder.getState().collectAsState()

    // Keyed on state, so the effect restarts only when a different state value arrives, and an
    // unchanged value does not trigger navigation again.
    LaunchedEffect(key1 = state) {
        when (state) {
            is OperationResult.Success -> navigateOnSuccess(
                navHostController,
                state as OperationResult.Success<ViewState>
            )

            is OperationResult.Failure -> {
                logger.error("Error during factory reset ${state.tag}")
                // With inclusive = false, RESET_KEYPAD stays on the stack, so the user returns to
                // that screen rather than the one before it.
                navHostController.popBackStack("RESET_KEYPAD", inclusive = false)
            }

            else -> Unit
        }
    }

    // Disable back button handling as this screen should go through the loading stage and only navigate after success or error.
    BackHandler(true) { }

    MainTheme {
        Scaffold(
            topBar = { SettingTopBar() },
            content = { paddingValues: PaddingValues ->
                Content(modifier = Modifier.padding(paddingValues = paddingValues))
            }
        )
    }
}

private fun navigateOnSuccess(
    navHostController: NavController,
    state: OperationResult.Success<ViewState>
) {
    // Only ViewStateIdle counts as finished; any other success value is just logged and the
    // spinner stays on screen.
    when (state.value) {
        ViewState.ViewStateIdle -> {
            navHostController.navigate("RESET_KEYPAD_SUCCESS")
        }

        else -> logger.info("unhandled view state: ${state.value}")
    }
}

@Composable
private fun SettingTopBar() {
    AppTopBar(stringResource(id = R.string.reset_keypad))
}

@Composable
private fun Content(modifier: Modifier = Modifier) {
    ConstraintLayout(modifier.fillMaxSize()) {
        val (overlineRef) = createRefs()
        PelneTroProgressSpinner(
            // Link all sides to the parent
            Modifier.constrainAs(overlineRef) {
                // Linking all four edges to the parent centres the spinner in the padded area.
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            stringResource(R.string.sec_lock_loading_name_change)
        )
    }
}
