/*
 * Draws the top bar with a hamburger navigation button, a title and, when enabled, a panic button
 * icon. The panic icon tells short presses from held ones through timedClick. That modifier
 * collects the press interactions that clickable emits into a shared interaction source and runs a
 * TimedClickTimer alongside them. A short press ends in onClick on release. Holding the press
 * fires onLongClick from the timer while the finger is still down, and the later release is
 * reported as long, so no click follows.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * A panic button icon that can be clicked or long-clicked.
 */
@Composable
private fun PanicButtonIcon(
  modifier: Modifier = Modifier,
  onClick: () -> Unit,
  onLongClick: () -> Unit,
) {
  // Remembered so the same source survives recomposition and is shared by clickable, which emits
  // into it, and timedClick, which reads from it.
  val interactionSource = remember { MutableInteractionSource() }
  Box(
    modifier =
      modifier
        .timedClick(
          timedLongClickMs = 3000, // 3 seconds
          interactionSource = interactionSource,
          onRelease = { isLongClick -> if (!isLongClick) onClick() },
          onLongClick = onLongClick,
        )
        .padding(end = AppTheme.spacing.medium),
    contentAlignment = Alignment.Center,
  ) {
    Icon(
      painter = painterResource(id = AppIcon.PANIC_BUTTON.resId),
      contentDescription = null,
      tint = AppTheme.colors.icon,
    )
  }
}

@Composable
fun TopBar(
  title: String,
  showPanicButton: Boolean,
  onHamburgerIconClick: () -> Unit,
  onPanicButtonClick: () -> Unit,
  onPanicButtonLongClick: () -> Unit,
) {
  val hamburgerIcon =
    @Composable {
      IconButton(onClick = onHamburgerIconClick) {
        Icon(
          painter = painterResource(id = AppIcon.HAMBURGER.resId),
          contentDescription = null,
          tint = AppTheme.colors.icon,
        )
      }
    }

  TopAppBar(
    title = {
      TextLabel.title(
        text = title,
        color = AppTheme.colors.topBarContent,
      )
    },
    navigationIcon = hamburgerIcon,
    actions = {
      if (showPanicButton) PanicButtonIcon(onClick = onPanicButtonClick, onLongClick = onPanicButtonLongClick)
    },
    backgroundColor = AppTheme.colors.topBarBackground,
    contentColor = AppTheme.colors.topBarContent,
    elevation = 0.dp,
  )
}

/**
 * Reports each release to [onRelease], passing whether the press lasted at least [timedLongClickMs].
 * [onLongClick] is also invoked when the timer finishes while the press is still held.
 */
private fun Modifier.timedClick(
  timedLongClickMs: Long,
  interactionSource: MutableInteractionSource,
  onRelease: (Boolean) -> Unit,
  onLongClick: () -> Unit,
): Modifier = composed {
  var pressTime = -1L

  val timer = TimedClickTimer(onTimeout = onLongClick)

  // Restarts collection whenever the threshold or the interaction source changes.
  LaunchedEffect(timedLongClickMs, interactionSource) {
    interactionSource.interactions
      .onEach { interaction ->
        when (interaction) {
          is PressInteraction.Press -> {
            timer.start()
            // Start time for measuring the hold. For example, a 3200 ms press gives 3200 >= 3000,
            // which is true, so onClick is skipped, while an 800 ms press gives false and clicks.
            pressTime = System.currentTimeMillis()
          }
          is PressInteraction.Release -> {
            // Cancelling here keeps onLongClick from firing when the press ends before the timer
            // finishes.
            timer.cancel()
            val endTime = System.currentTimeMillis()
            onRelease(endTime - pressTime >= timedLongClickMs)
          }
          is PressInteraction.Cancel -> {
            // A cancelled press (dragged off the icon) reports no release, so no click follows.
            timer.cancel()
          }
        }
      }
      .launchIn(this) // Collect the flow within the LaunchedEffect scope
  }

  // The onClick is empty because clicks come from the interaction collector; clickable only
  // supplies press events and an unbounded 24 dp ripple.
  Modifier.clickable(
    interactionSource = interactionSource,
    indication = ripple(bounded = false, radius = 24.dp),
    onClick = {},
  )
}
