package unnamed

import android.content.Context
import androidx.compose.runtime.MutableState
import com.bradalia.luna.model.doorbell.Doorbell

/**
 * Opens troubleshooting for the current doorbell.
 *
 * @property doorbellState State holding the current doorbell.
 * @property context Android context.
 */
class TroubleshootAction(
    private val doorbellState: MutableState<Doorbell?>,
    private val context: Context
) : () -> Unit {
    override fun invoke() = onTroubleshootClicked()

    private fun onTroubleshootClicked() {
        // Hands over the doorbell state holder and context unchanged; showTroubleshootingGuide
        // decides what to show.
        showTroubleshootingGuide(doorbellState, context)
    }
}
