/*
 * Fills a padded, full-size box with the camera settings screen, choosing what to show from the
 * view model's camera view state. The state flow is collected as Compose state, so each new
 * emission recomposes the box. A progress result shows a modal spinner, and a failure calls the
 * error screen. A success result hands its value to SettingsContent, together with both view
 * models, the label and every stored callback. The class only keeps its constructor arguments and
 * forwards them unchanged.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.shared_use_cases.SharedUseCasesViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * Holds twenty-two no-argument actions and three boolean callbacks. They are passed to
 * SettingsContent by position, so their order must match its parameters, and the compiler would
 * not catch two same-typed arguments being swapped.
 */
class CameraSettingsScaffoldContent(
    private val model: CameraSettingsViewModel,
    private val sharedModel: SharedUseCasesViewModel,
    private val label: String,
    private val action1: () -> Unit,
    private val toggle1: (Boolean) -> Unit,
    private val action2: () -> Unit,
    private val action3: () -> Unit,
    private val action4: () -> Unit,
    private val action5: () -> Unit,
    private val action6: () -> Unit,
    private val action7: () -> Unit,
    private val action8: () -> Unit,
    private val action9: () -> Unit,
    private val action10: () -> Unit,
    private val action11: () -> Unit,
    private val action12: () -> Unit,
    private val action13: () -> Unit,
    private val action14: () -> Unit,
    private val action15: () -> Unit,
    private val action16: () -> Unit,
    private val action17: () -> Unit,
    private val action18: () -> Unit,
    private val action19: () -> Unit,
    private val action20: () -> Unit,
    private val action21: () -> Unit,
    private val action22: () -> Unit,
    private val toggle2: (Boolean) -> Unit,
    private val toggle3: (Boolean) -> Unit,
) {
    @Composable
    fun Content(paddingValues: PaddingValues) {
        // Delegating with by reads the State value, so reading viewState subscribes this
        // composable to the flow.
        val viewState by model.cameraViewState.collectAsState()
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart,
        ) {
            // Progress spinner, settings or error screen depending on the load state.
            when (val state = viewState) {
                is OperationResult.Progress -> PelneTroProgressSpinnerModal()
                is OperationResult.Success -> {
                    // The when binds viewState to a local val because a delegated property cannot
                    // be smart-cast. Inside this branch, state is a Success, so value is the
                    // loaded configuration.
                    val configuration = state.value
                    SettingsContent(
                        configuration,
                        model,
                        sharedModel,
                        label,
                        action1,
                        toggle1,
                        action2,
                        action3,
                        action4,
                        action5,
                        action6,
                        action7,
                        action8,
                        action9,
                        action10,
                        action11,
                        action12,
                        action13,
                        action14,
                        action15,
                        action16,
                        action17,
                        action18,
                        action19,
                        action20,
                        action21,
                        action22,
                        toggle2,
                        toggle3
                    )
                }
                is OperationResult.Failure -> callErrorScreen()
            }
        }
    }
}
