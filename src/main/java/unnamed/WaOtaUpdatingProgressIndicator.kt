package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import kotlinx.coroutines.delay

/**
 * The window actuator firmware update's progress (WaOtaUpdatingScreen): a bar that fills over
 * taskDuration milliseconds under the hint, and onFinished once it is full. Written from that
 * caller, on the tree's progress bar.
 */
@Composable
fun WaOtaUpdatingProgressIndicator(
    loadingHint: String,
    taskDuration: Int,
    onFinished: () -> Unit,
) {
    var progress by remember { mutableFloatStateOf(0f) }
    LaunchedEffect(taskDuration) {
        val step = (taskDuration / 100).coerceAtLeast(1)
        for (i in 1..100) {
            delay(step.toLong())
            progress = i / 100f
        }
        onFinished()
    }
    PelneTroProgressBar(modifier = Modifier.fillMaxWidth(), progress = progress, text = loadingHint)
}
