package unnamed

import android.content.Context
import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import org.joda.time.Duration

object DurationFormatter {
    /** Hours and minutes in words of the context's language, e.g. "5 hours, 20 minutes". */
    fun format(context: Context, duration: Duration): CharSequence =
        MeasureFormat.getInstance(context.resources.configuration.locales[0], MeasureFormat.FormatWidth.WIDE)
            .formatMeasures(Measure(duration.standardHours, MeasureUnit.HOUR), Measure(duration.standardMinutes % 60, MeasureUnit.MINUTE))
}
