package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Holds a screen's header (the hub's connected device list puts its top bar in it). */
@Composable
fun HeaderContainer(modifier: Modifier, content: @Composable () -> Unit) {
    Box(modifier) { content() }
}

/** Holds a screen's bottom bar (the hub's new device list puts its connect button in it). */
@Composable
fun BottomContainer(modifier: Modifier, content: @Composable () -> Unit) {
    Box(modifier) { content() }
}
