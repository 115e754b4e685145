package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.delay

/**
 * Shows [loader], centred over the screen, while [isViewModelDoneWithStatus] holds for the view
 * model's [viewModelStatus]; it appears only after [loaderShowDelayMillis], so short operations
 * don't flash it.
 */
@Composable
fun <T> StatusLoader(
    viewModelStatus: T,
    isViewModelDoneWithStatus: (T) -> Boolean,
    loaderShowDelayMillis: Long = 0L,
    loader: @Composable () -> Unit,
) {
    var isShown by remember { mutableStateOf(false) }
    LaunchedEffect(viewModelStatus) {
        val show = isViewModelDoneWithStatus(viewModelStatus)
        if (show && loaderShowDelayMillis > 0L) delay(loaderShowDelayMillis)
        isShown = show
    }
    if (isShown) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            loader()
        }
    }
}
