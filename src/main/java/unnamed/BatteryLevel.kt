package unnamed

import android.content.Context
import androidx.annotation.StringRes

/**
 * A keypad's battery label: the level text the server reports, or a string resource when it
 * reports none (Keypad.getBattery()).
 */
class BatteryLevel private constructor(private val text: String?, @StringRes private val textRes: Int) {

    constructor(text: String) : this(text, 0)

    constructor(@StringRes textRes: Int) : this(null, textRes)

    fun getDisplayText(context: Context): String = text ?: context.getString(textRes)
}
