/*
 * Counts down three seconds, ignoring the one-second ticks, then calls onTimeout.
 */
package unnamed

import android.os.CountDownTimer

class TimedClickTimer(private val onTimeout: () -> Unit) : CountDownTimer(3000, 1000) {

  override fun onTick(millisUntilFinished: Long) {}

  override fun onFinish() {
    onTimeout()
  }
}
