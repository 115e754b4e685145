/*
 * Holds the view model and two state holders so that a doorbell notification switch needs to
 * supply only the new Boolean when it changes.
 */
package unnamed

import androidx.compose.runtime.MutableState
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraSettingsViewModel

// Change callback that forwards doorbell notification updates to onDoorbellNotificationChange
class DoorbellNotificationChangeHandler(
    private val model: PandoraSettingsViewModel,
    private val checkedState: MutableState<Boolean>,
    private val pendingState: MutableState<PandoraSettingState>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        onValueChanged(enabled)
    }

    /**
     * The handler does no checking of its own; any work on the value happens in
     * onDoorbellNotificationChange.
     */
    fun onValueChanged(enabled: Boolean) {
        onDoorbellNotificationChange(model, checkedState, pendingState, enabled)
    }
}
