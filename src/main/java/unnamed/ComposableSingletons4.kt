/*
 * Holds a composable lambda for a lazy list item that shows one full-width medium paragraph,
 * padded by the theme's horizontal padding, followed by a fixed vertical spacer.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

object ComposableSingletons4 {
    var `lambda-1`: @Composable LazyItemScope.() -> Unit = {
        val text = stringResource(2132021493)
        TextLabel.paragraphMediumText(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = AppTheme.dimens.horizontalPadding),
            text,
        )
        verticalSpacer28()
    }
}
