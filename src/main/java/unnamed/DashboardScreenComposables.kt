/*
 * Holds two composable lambdas used as lazy-grid items: a section header with the lock dashboard
 * title in the theme's header text color, and a footer spacer. As object vals, each lambda is
 * built once and shared by every grid.
 */
package unnamed

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object DashboardScreenComposables {
    val titleItemLambda: @Composable LazyGridItemScope.() -> Unit = {
        sectionHeader(
            title = stringResource(R.string.lock_dashboard_screen_title),
            titleColor = AppTheme.colors.headerText
        )
    }

    val footerItemLambda: @Composable LazyGridItemScope.() -> Unit = {
        verticalSpacer16()
    }
}
