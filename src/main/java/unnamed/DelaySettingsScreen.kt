/*
 * Shows a screen with a header and a slider that sets a delay in whole seconds up to 120. The
 * slider holds the delay as a fraction of 120 in remembered state. Each move updates that state,
 * reports the whole seconds through onDelayChange and redraws the end label. The initial delay is
 * turned into a fraction only on first composition.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun DelaySettingsScreen(
  title: String,
  header: String,
  label: String,
  initialDelay: Int,
  onDelayChange: (Int) -> Unit,
  onBack: () -> Unit,
) {
  // Slider position as a fraction of the 120 second maximum
  var delay by remember {
    // Example: 30 seconds gives 0.25. Without a key this runs once, so a later initialDelay does
    // not move the slider.
    mutableStateOf(if (initialDelay == 0) 0.0f else initialDelay / 120.0f)
  }
  AppTheme {
    Surface(modifier = Modifier.fillMaxSize()) {
      Scaffold(
          topBar = {
            AppTopBar(title = title, navIconRes = AppIcon.ARROW_LEFT.resId, onNavClick = onBack)
          }
      ) { paddingValues ->
        Column(
            modifier =
                Modifier.padding(paddingValues)
                    .fillMaxSize()
                    .padding(horizontal = AppTheme.dimens.pageSpacing),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
          TextLabel.paragraphMediumText(
              text = header,
              modifier = Modifier.padding(vertical = AppTheme.dimens.pageSpacing),
          )
          verticalSpacer32()
          // Keyed on onDelayChange so a new callback builds a new lambda; delay is state, so the
          // lambda always reads its current value.
          val onValueChange =
              remember(onDelayChange) {
                { newValue: Float ->
                  delay = newValue
                  // Truncates toward zero: a position of 0.254 gives 30.48, reported as 30.
                  onDelayChange((delay * 120).toInt())
                }
              }
          pelneTroSlider(
              label = label,
              endLabel = "${(delay * 120).toInt()} sec",
              value = delay,
              onValueChange = onValueChange,
          )
        }
      }
    }
  }
}
