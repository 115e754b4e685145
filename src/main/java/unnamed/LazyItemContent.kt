package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/** Content of one navigation destination, drawn in its [AnimatedVisibilityScope] for its back stack entry. */
interface LazyItemContent {
    @Composable
    fun invoke(columnScope: AnimatedVisibilityScope, navBackStackEntry: NavBackStackEntry)
}
