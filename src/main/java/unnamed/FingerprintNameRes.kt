package unnamed

import androidx.annotation.StringRes
import com.bradalia.luna.R

/** The name shown for a fingerprint's hand (the first word of a fingerprint's name). */
@StringRes
fun handNameRes(hand: NavigationSide): Int = when (hand) {
    NavigationSide.RIGHT -> R.string.fingerprint_hand_right
    NavigationSide.LEFT -> R.string.fingerprint_hand_left
}

/** The name shown for a fingerprint's finger (the second word of a fingerprint's name). */
@StringRes
fun fingerNameRes(finger: FingerprintLabel): Int = when (finger) {
    FingerprintLabel.INDEX -> R.string.fingerprint_finger_index
    FingerprintLabel.THUMB -> R.string.fingerprint_finger_thumb
    FingerprintLabel.MIDDLE -> R.string.fingerprint_finger_middle
    FingerprintLabel.RING -> R.string.fingerprint_finger_ring
    FingerprintLabel.PINKY -> R.string.fingerprint_finger_pinky
}
