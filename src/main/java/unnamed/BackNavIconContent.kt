/*
 * Draws a top bar titled from the watermark string resource, with a left-arrow icon whose tap
 * calls onBack.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.R

class BackNavIconContent(private val onBack : () -> Unit) {
    @Composable
    fun BackNavIcon() {
        AppTopBar(
            title = stringResource(R.string.watermark),
            navIconRes = AppIcon.ARROW_LEFT.resId,
            onNavClick = { onBack() }
        )
    }
}
