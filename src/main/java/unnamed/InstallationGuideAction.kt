package unnamed

import android.content.Context
import androidx.compose.runtime.MutableState
import com.bradalia.luna.model.doorbell.Doorbell

/**
 * Opens the installation guide for the current doorbell.
 *
 * @property doorbellState State holding the current doorbell.
 * @property context Android context.
 */
class InstallationGuideAction(
    private val doorbellState: MutableState<Doorbell?>,
    private val context: Context
) : () -> Unit {
    override fun invoke() = onInstallationGuideClicked()

    private fun onInstallationGuideClicked() {
        // Passes the state holder rather than its current value, leaving the doorbell read to
        // openInstallationGuide.
        openInstallationGuide(doorbellState, context)
    }
}
