package unnamed

import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraSettingsViewModel

// Click callback that forwards troubleshooting clicks to onClickTroubleshooting
class TroubleshootingClickHandler(
    private val model: PandoraSettingsViewModel
) : () -> Unit {
    override fun invoke() {
        onClick()
    }

    fun onClick() {
        // Takes no argument; only the captured view model reaches onClickTroubleshooting.
        onClickTroubleshooting(model)
    }
}
