/*
 * Builds a Scaffold whose top bar is the settings top bar bound to the back callback and whose
 * body is a PandoraSettingsColumnContent made from every other constructor argument, forwarded
 * unchanged and in the same order. The class implements a composable function type, so an instance
 * can be passed wherever a @Composable () -> Unit is expected. Invoking it runs PandoraScaffold.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraSettingsViewModel

class PandoraScaffoldContent(
    private val onBack: () -> Unit,
    private val model: PandoraSettingsViewModel,
    private val controller: NavController,
    private val context: Context,
    private val s: String,
    private val response: SetupResourcesResponse,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val launcher1: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val state: MutableState<PandoraSettingsState>,
    private val state1: MutableState<Boolean>,
    private val state2: MutableState<Boolean>
) : @Composable () -> Unit {

    @Composable
    fun PandoraScaffold() {
        // Scaffold hands its inner padding to the content slot, and the column content applies
        // that padding before its scroll modifier.
        Scaffold(
            topBar = {
                openSettingTopBar(onBack)
            },
            content = PandoraSettingsColumnContent(model, controller, context, s, response, launcher, launcher1, state, state1, state2)
        )
    }

    @Composable
    override fun invoke() {
        PandoraScaffold()
    }
}
