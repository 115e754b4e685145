package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.R

/**
 * Top bar titled with the watermark string; its left arrow calls the supplied back callback.
 */
class BackNavIconContent(private val onBack : () -> Unit) {
    @Composable
    fun BackNavIcon() {
        PelneTroTopBar(
            title = stringResource(R.string.watermark),
            navIcon = AppIcon.ARROW_LEFT.resId,
            onNavClickListener = { onBack() }
        )
    }
}
