/*
 * A top-level composable for the mode settings screen. It wraps the scaffold in MainTheme and a
 * full-size Surface, and passes the title, header, back callback and five row callbacks through
 * unchanged.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ModeSettingsScreen(
    title: String,
    header: String,
    onFirstItemClick: () -> Unit,
    onSecondItemClick: () -> Unit,
    onThirdItemClick: () -> Unit,
    onFourthItemClick: () -> Unit,
    onFifthItemClick: () -> Unit,
    onBack: () -> Unit
) {
  MainTheme {
    // The Surface fills the whole screen, so the scaffold is drawn over one continuous background.
    Surface(modifier = Modifier.Companion.fillMaxSize()) {
      ModeSettingsScaffold(
              title = title,
              onBack = onBack,
              header = header,
              onFirstItemClick = onFirstItemClick,
              onSecondItemClick = onSecondItemClick,
              onThirdItemClick = onThirdItemClick,
              onFourthItemClick = onFourthItemClick,
              onFifthItemClick = onFifthItemClick)
          .Content()
    }
  }
}
