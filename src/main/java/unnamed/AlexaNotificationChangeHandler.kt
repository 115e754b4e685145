/*
 * Bundles the view model and two state holders with onAlexaNotificationChange so a switch can call
 * it with only the new Boolean value.
 */
package unnamed

import androidx.compose.runtime.MutableState
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraSettingsViewModel

// Change callback that forwards Alexa notification updates to onAlexaNotificationChange
class AlexaNotificationChangeHandler(
    private val model: PandoraSettingsViewModel,
    private val checkedState: MutableState<Boolean>,
    private val pendingState: MutableState<PandoraSettingState>
) : (Boolean) -> Unit {
    /**
     * Kept thin so the object works wherever a (Boolean) -> Unit is expected; the new value passes
     * through unchanged.
     */
    override fun invoke(enabled: Boolean) {
        onValueChanged(enabled)
    }

    fun onValueChanged(enabled: Boolean) {
        onAlexaNotificationChange(model, checkedState, pendingState, enabled)
    }
}
