/*
 * Holds composable lambdas used as lazy list item content: a loading placeholder, an
 * access-control row, and a centered message in secondary text.
 */
package unnamed

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

/**
 * Each lambda is created once when the object initialises, so every caller shares the same
 * instance; lambda-1 never reads its Int, so every placeholder it draws is identical.
 */
object OwnerAccessControlSingletons {
    // Loading placeholders shown for each list item while data is being fetched
    val `lambda-1`: @Composable LazyItemScope.(Int) -> Unit = {
        pelneTroLoadingHeader(
            Modifier.height(IntrinsicSize.Min).fillMaxWidth().animateItem(),
            true
        )
        pelneTroLoadingItem(
            Modifier.fillMaxWidth().animateItem(),
            LoadingItemType.ARTWORK,
            true
        )
        Spacer(Modifier.height(appDimensions().sectionSpacing))
    }

    /**
     * Passes no arguments, so every row drawn from this lambda is the same.
     */
    val `lambda-2`: @Composable LazyItemScope.() -> Unit = {
        AccessControlListItem()
    }

    /**
     * Text comes from a fixed string resource id, with theme content padding and secondary colour.
     */
    val `lambda-3`: @Composable LazyItemScope.() -> Unit = {
        BodyText(
            modifier = Modifier.padding(appDimensions().contentPadding),
            textAlign = TextAlign.Center,
            color = AppTheme.colors.secondaryText,
            text = stringResource(2132017266)
        )
    }
}
