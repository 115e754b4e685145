/*
 * Wraps a Context to fetch plain, plural and one-argument formatted strings, and formats Joda
 * durations through DurationFormatter.
 */
package unnamed

import android.content.Context
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import org.joda.time.Duration

class ResourceStrings(val context: Context) {
    fun getText(@StringRes id: Int): String = context.getString(id)

    /**
     * num is passed twice: it picks the plural form and fills the format, so in English 3 gives
     * the "other" form showing 3.
     */
    fun getPluralText(@PluralsRes id: Int, num: Int): String = context.resources.getQuantityString(id, num, num)


    fun getFormattedText(@StringRes text: Int, arg: String): String = context.getString(text, arg)

    fun formatDuration(duration: Duration): String = DurationFormatter.format(context, duration).toString()
}
