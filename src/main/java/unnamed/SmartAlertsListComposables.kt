/*
 * Holds reusable composable pieces for the smart alerts list: a warning icon, a plus icon, and a
 * section header. Each piece is a val on a singleton object, so every caller gets the same lambda
 * instance instead of a new one per composition.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

internal object SmartAlertsListComposables {
    val warningIconLambda: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_warning),
            contentDescription = stringResource(id = R.string.general_error_circle_content_description)
        )
    }

    /**
     * The white tint replaces the plus icon's own colors, so it needs a dark background to be
     * visible.
     */
    val plusIconLambda: @Composable () -> Unit = {
        Image(
            painter = AppIcon.PLUS.painterResource(),
            contentDescription = stringResource(id = R.string.add_guest_add_guest_content_description),
            colorFilter = ColorFilter.tint(colorResource(id = R.color.white))
        )
    }

    /**
     * The LazyItemScope receiver lets this lambda be passed directly as lazy list item content.
     * Padding is standard on the top, start and end, with a separate label gap below. uppercase()
     * is locale-invariant, so the header text is capitalized the same way in every locale.
     */
    val itemHeaderLambda: @Composable LazyItemScope.() -> Unit = {
        PelneTroTextComposables.labelSmallText(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = AppTheme.gap.standard(),
                    start = AppTheme.gap.standard(),
                    end = AppTheme.gap.standard(),
                    bottom = AppTheme.gap.labelBottom()
                ),
            text = stringResource(id = R.string.smart_alerts_subtitle_smart_alerts).uppercase(),
            textColor = AppTheme.color.labelText()
        )
    }
}
