/*
 * Wraps a top-level change function as a (Boolean) -> Unit object, so a toggle can receive it as
 * its callback; each call goes from invoke through onValueChanged.
 */
package unnamed

import androidx.compose.runtime.MutableState
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraSettingsViewModel

// Change callback that forwards adaptive brightness updates to onAdaptiveBrightnessChange
class AdaptiveBrightnessChangeHandler(
    private val model: PandoraSettingsViewModel,
    private val checkedState: MutableState<Boolean>,
    private val pendingState: MutableState<PandoraSettingState>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        onValueChanged(enabled)
    }

    fun onValueChanged(enabled: Boolean) {
        // Every call passes the same captured view model and two state holders; the handler keeps
        // no state of its own.
        onAdaptiveBrightnessChange(model, checkedState, pendingState, enabled)
    }
}
