/*
 * Lays out the camera settings page as a Material Scaffold with a back-button top bar wired to
 * onBackClick and a body built by CameraSettingsScaffoldContent. The class only forwards what it
 * receives. The view models, the label, twenty-two actions and three toggles pass through
 * unchanged: each onActionN goes to actionN and each onToggleN goes to toggleN, so the content
 * composable decides what each one does. The Scaffold passes its computed inner padding to the
 * content, which keeps the body clear of the top bar.
 */
package unnamed

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.shared_use_cases.SharedUseCasesViewModel

/**
 * The toggles sit after action1 and after action22 rather than in one group. Every action shares
 * one function type and every toggle shares another, so swapping two of the same kind in a
 * positional call still compiles.
 */
class CameraSettingsScaffold(
    private val onBackClick: () -> Unit,
    private val viewModel: CameraSettingsViewModel,
    private val sharedViewModel: SharedUseCasesViewModel,
    private val name: String,
    private val onAction1: () -> Unit,
    private val onToggle1: (Boolean) -> Unit,
    private val onAction2: () -> Unit,
    private val onAction3: () -> Unit,
    private val onAction4: () -> Unit,
    private val onAction5: () -> Unit,
    private val onAction6: () -> Unit,
    private val onAction7: () -> Unit,
    private val onAction8: () -> Unit,
    private val onAction9: () -> Unit,
    private val onAction10: () -> Unit,
    private val onAction11: () -> Unit,
    private val onAction12: () -> Unit,
    private val onAction13: () -> Unit,
    private val onAction14: () -> Unit,
    private val onAction15: () -> Unit,
    private val onAction16: () -> Unit,
    private val onAction17: () -> Unit,
    private val onAction18: () -> Unit,
    private val onAction19: () -> Unit,
    private val onAction20: () -> Unit,
    private val onAction21: () -> Unit,
    private val onAction22: () -> Unit,
    private val onToggle2: (Boolean) -> Unit,
    private val onToggle3: (Boolean) -> Unit
) {
    @Composable
    fun Content() {
        // Neither BackButtonContent nor CameraSettingsScaffoldContent is wrapped in remember, so
        // both wrappers are created again on every recomposition of Content.
        Scaffold(
            topBar = {
                BackButtonContent(onBack = onBackClick).Content()
            },
            content = { scaffoldPadding ->
                CameraSettingsScaffoldContent(
                    model = viewModel,
                    sharedModel = sharedViewModel,
                    label = name,
                    action1 = onAction1,
                    toggle1 = onToggle1,
                    action2 = onAction2,
                    action3 = onAction3,
                    action4 = onAction4,
                    action5 = onAction5,
                    action6 = onAction6,
                    action7 = onAction7,
                    action8 = onAction8,
                    action9 = onAction9,
                    action10 = onAction10,
                    action11 = onAction11,
                    action12 = onAction12,
                    action13 = onAction13,
                    action14 = onAction14,
                    action15 = onAction15,
                    action16 = onAction16,
                    action17 = onAction17,
                    action18 = onAction18,
                    action19 = onAction19,
                    action20 = onAction20,
                    action21 = onAction21,
                    action22 = onAction22,
                    toggle2 = onToggle2,
                    toggle3 = onToggle3
                ).Content(paddingValues = scaffoldPadding)
            }
        )
    }
}
