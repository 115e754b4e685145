/*
 * Captures a view model and two state holders, then forwards every Boolean it receives, along with
 * them, to onGoogleAssistantNotificationChange.
 */
package unnamed

import androidx.compose.runtime.MutableState
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraSettingsViewModel

// Change callback that forwards Google Assistant notification updates to onGoogleAssistantNotificationChange
class GoogleAssistantNotificationChangeHandler(
    private val model: PandoraSettingsViewModel,
    private val checkedState: MutableState<Boolean>,
    private val pendingState: MutableState<PandoraSettingState>
) : (Boolean) -> Unit {
    /**
     * Called as a plain function by the switch; delegates straight to onValueChanged with the same
     * value.
     */
    override fun invoke(enabled: Boolean) {
        onValueChanged(enabled)
    }

    fun onValueChanged(enabled: Boolean) {
        onGoogleAssistantNotificationChange(model, checkedState, pendingState, enabled)
    }
}
