/*
 * Shows a progress spinner modal while visible is true, and after it turns false keeps the spinner
 * up until it has shown for at least time milliseconds. Two remembered states share the work:
 * shown drives rendering, and showTime records when the spinner appeared, reset to zero once
 * hidden.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun SpinnerModal(visible: Boolean, text: String, time: Long = 500L) {
  val shown = remember { mutableStateOf<Boolean>(visible) }
  val showTime = remember { mutableStateOf<Long>(0L) }
  // Keyed on visible, so the effect runs on first composition and again on each change of visible.
  LaunchedEffect(visible) {
    if (visible) {
      showSpinner(shown, showTime)
    } else {
      hideSpinner(time, this, showTime, shown)
    }
  }
  if (isVisible(shown)) {
    PelneTroProgressSpinnerModal(text = text)
  }
}

private fun showSpinner(shown: MutableState<Boolean>, showTime: MutableState<Long>) {
  setVisible(shown, true)
  setShowTime(showTime, System.currentTimeMillis())
}

private fun isVisible(shown: MutableState<Boolean>): Boolean {
  return shown.value
}

private fun setVisible(shown: MutableState<Boolean>, value: Boolean) {
  shown.value = value
}

/** Hides the spinner, but not before it has been shown for at least [time] milliseconds. */
private fun hideSpinner(
  time: Long,
  scope: CoroutineScope,
  showTime: MutableState<Long>,
  visible: MutableState<Boolean>,
) {
  val elapsedTime = System.currentTimeMillis() - getShowTime(showTime)
  // With time 500 and a hide 200 ms after showing, elapsed is 200, so the spinner stays up another
  // 300 ms.
  if (elapsedTime < time) {
    // This scope belongs to the effect, so restarting the effect cancels the delayed hide, as does
    // leaving the composition.
    scope.launch {
      delay(time - elapsedTime)
      setShowTime(showTime, 0L)
      setVisible(visible, false)
    }
  } else {
    // Resetting showTime to zero makes any later hide without a fresh show run immediately, since
    // elapsed time becomes very large.
    setShowTime(showTime, 0L)
    setVisible(visible, false)
  }
}

private fun getShowTime(showTime: MutableState<Long>): Long {
  return showTime.value
}

private fun setShowTime(showTime: MutableState<Long>, value: Long) {
  showTime.value = value
}
