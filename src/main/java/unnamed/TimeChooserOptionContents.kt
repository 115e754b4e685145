package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * The two rows of the smart alert's time chooser menu, labelled as the screen labels the chosen
 * variant: the alert at any time (all day), or within a time range.
 */
object TimeChooserOptionContents {
    val anyTimeOptionContent: @Composable RowScope.() -> Unit = {
        ItemText(text = stringResource(2132021108))
    }

    val timeRangeOptionContent: @Composable RowScope.() -> Unit = {
        ItemText(text = stringResource(2132021129))
    }
}
