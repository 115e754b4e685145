package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.accessControl.model.ScheduleState
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.TextStyle
import java.util.Locale

/** The schedule banner's texts and kind. */
class ScheduleStatusMessage(val title: String, val message: String, val type: BannerType)

/**
 * The banner for a schedule that does not give access at [now] (the schedule's [Schedule.statusAt]):
 * a recurring schedule's next day and start, a temporary schedule that has not begun, or one that is
 * over (a warning); null while access is active or the schedule is unknown.
 */
@Composable
fun scheduleStatusMessage(now: LocalDateTime, schedule: Schedule, lockName: String): ScheduleStatusMessage? {
    val timeFormat = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
    val dateFormat = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
    return when (val state = schedule.statusAt(now)) {
        is ScheduleState.Scheduled -> {
            val day = state.day.getDisplayName(TextStyle.FULL, Locale.getDefault())
            // A full-day schedule has no start time to show.
            val start = if (state.isFullDay) "" else timeFormat.format(state.start)
            ScheduleStatusMessage(
                stringResource(R.string.luna__access_scheduled, day, start),
                stringResource(R.string.luna__access_scheduled_details, lockName, day, start),
                BannerType.NEUTRAL_BANNER,
            )
        }
        is ScheduleState.Pending -> ScheduleStatusMessage(
            stringResource(R.string.access_schedule_pending_title),
            stringResource(R.string.access_schedule_no_access_description, dateFormat.format(state.start)),
            BannerType.NEUTRAL_BANNER,
        )
        is ScheduleState.Ended -> ScheduleStatusMessage(
            stringResource(R.string.access_expired),
            stringResource(R.string.access_expired_details),
            BannerType.WARNING_BANNER,
        )
        else -> null
    }
}
