package unnamed

import android.content.Context
import androidx.core.content.ContextCompat
import com.bradalia.luna.Luna
import com.bradalia.luna.R
import com.bradalia.luna.model.BatteryInfo
import com.bradalia.luna.model.BatteryState

/**
 * Label, icon and colours of a lock's battery state, for the lock screen's battery indicator
 * (labelRes/textColor/iconRes/tintColor) and the battery insight dialog (the get* forms).
 * No file gives the per-state label strings or colours: the labels are the battery strings named
 * after each level, the colours the app's green/orange/red status colours; other states keep the
 * caller's default.
 */
object BatteryStateUtils {

    /** The label of the unknown level, the default the lock screen passes. */
    private const val UNKNOWN_LABEL = 2132021524

    fun labelRes(state: BatteryState, default: Int): Int = when (state) {
        BatteryState.SUFFICIENT -> R.string.battery_good
        BatteryState.LOW -> R.string.batterylow_title
        BatteryState.CRITICALLY_LOW -> R.string.battery_critical_now
        else -> default
    }

    fun textColor(state: BatteryState?, context: Context, default: Int = R.color.source_status_text_color): Int =
        ContextCompat.getColor(context, colorRes(state) ?: default)

    fun iconRes(batteryInfo: BatteryInfo?): Int = when (batteryInfo?.state) {
        BatteryState.SUFFICIENT -> AppIcon.BATTERY_SUFFICIENT.resId
        BatteryState.LOW -> AppIcon.BATTERY_HALF.resId
        BatteryState.CRITICALLY_LOW -> AppIcon.BATTERY_LOW.resId
        else -> AppIcon.BATTERY_FULL.resId
    }

    fun tintColor(state: BatteryState?): Int = textColor(state, Luna.getInstance())

    fun getLevelText(state: BatteryState): String = Luna.getInstance().getString(labelRes(state, UNKNOWN_LABEL))

    fun getStateTextColor(state: BatteryState?, context: Context, default: Int = R.color.source_status_text_color): Int =
        textColor(state, context, default)

    fun getLevelIconRes(batteryInfo: BatteryInfo?): Int = iconRes(batteryInfo)

    fun getIconColor(state: BatteryState?): Int = tintColor(state)

    private fun colorRes(state: BatteryState?): Int? = when (state) {
        BatteryState.SUFFICIENT -> R.color.status_green
        BatteryState.LOW -> R.color.warning_orange
        BatteryState.CRITICALLY_LOW -> R.color.destructive_red
        else -> null
    }
}
