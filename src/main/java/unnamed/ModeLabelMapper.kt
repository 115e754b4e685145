package unnamed

import androidx.annotation.StringRes
import com.bradalia.luna.R

/**
 * The label of an alarm sensor's arm mode, as its settings rows show it under Away/Night: the
 * labels of the four modes the sensor contact mode screen offers (SensorContactModeFragmentKt's
 * buildModeOptions, the same ids).
 */
object ModeLabelMapper {
    private val labels = mapOf(
        ArmMode.ALARM to R.string.sensor_comm_tone_reminder_alarm_volume,
        ArmMode.ENTRY_DELAY to R.string.sensor_contact_perimeter_title,
        ArmMode.PERIMETER to R.string.comm_state_recoverable_health,
        ArmMode.OFF to R.string.off,
    )

    @StringRes
    fun labelResId(mode: ArmMode): Int = labels.getValue(mode)
}
