package unnamed

import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraSettingsViewModel

// Click callback that forwards troubleshooting clicks to the view model
class TroubleshootingClickHandler(
    private val model: PandoraSettingsViewModel
) : () -> Unit {
    override fun invoke() {
        onClick()
    }

    fun onClick() {
        // Takes no argument; only the captured view model opens the keypad troubleshooting.
        model.openKeypadTroubleshooting()
    }
}
