/*
 * Gives Vibrator a short haptic tap, which is the predefined click on API 29 and later and
 * otherwise a 50 ms pulse at default amplitude.
 */
package unnamed

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

fun Vibrator.vibrate() {
    val vibration = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK)
    } else {
        VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
    }
    vibrate(vibration)
}
