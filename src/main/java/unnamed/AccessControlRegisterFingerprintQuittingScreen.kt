/*
 * Renders a themed Scaffold whose only content is a circular progress indicator in a full-screen
 * box; it takes no inputs or callbacks, so it stays shown until the caller replaces it.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun accessControlRegisterFingerprintQuittingScreen() {
    // Back presses are ignored while quitting
    BackHandler(onBack = {})
    MainTheme {
        Scaffold { paddingValues ->
            Box(modifier = Modifier.fillMaxSize()) {
                // The Scaffold's padding is applied to the spinner itself, so it sits inside the
                // insets at the box's top-start corner.
                CircularProgressIndicator(
                    modifier = Modifier.padding(paddingValues)
                )
            }
        }
    }
}
