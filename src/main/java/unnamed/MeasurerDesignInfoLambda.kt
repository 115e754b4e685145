package unnamed

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.setDesignInfoProvider

/**
 * Sets the measurer as the design info provider on a semantics receiver.
 */
class MeasurerDesignInfoLambda(
    private val measurer: Measurer,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // As a semantics property, the measurer becomes readable wherever this node's semantics
        // are inspected.
        semantics.setDesignInfoProvider(measurer)
    }
}
