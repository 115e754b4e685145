/*
 * Extension helpers for SmartAlert. copyAlert rebuilds an alert through SmartAlert.create.
 * withAllDayZone and withTimeRange each take that copy, clear its recurrence days and set a new
 * start and end, so the receiver itself is never changed by them.
 */
package unnamed

import com.bradalia.luna.model.schedule.SmartAlert
import com.bradalia.luna.ui.smartAlerts.AlertSchedule
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

internal fun SmartAlert.copyAlert(): SmartAlert {
    // Four create overloads are chosen by hasSchedule() and by userID; an empty userID counts as
    // absent. Start time, end time and recurrence days are passed only when a schedule exists.
    return if (!hasSchedule())
        if (!userID.isNullOrEmpty())
            SmartAlert.create(
                ruleID,
                alertType,
                userID!!, deviceID, deviceType,
                lockTimeZone,
            )
        else SmartAlert.create(ruleID, alertType, deviceID, deviceType, lockTimeZone)
    else {
        if (!userID.isNullOrEmpty())
            SmartAlert.create(
                ruleID,
                alertType,
                userID!!, deviceID, deviceType,
                lockTimeZone,
                startTime, endTime,
                recurrenceDays,
            )
        else SmartAlert.create(
            ruleID, alertType,
            deviceID, deviceType, lockTimeZone,
            startTime, endTime, recurrenceDays,
        )
    }
}

internal fun SmartAlert.withAllDayZone(dateTimeZone: DateTimeZone): SmartAlert {
    val alert = copyAlert()
    alert.removeAllRecurrenceDay()
    // Both times come from two separate calls for the current instant in dateTimeZone, so the end
    // can trail the start by a few milliseconds.
    val startTime = DateTime(dateTimeZone)
    val endTime = DateTime(dateTimeZone)
    alert.setStartTime(startTime)
    alert.setEndTime(endTime)
    return alert
}

internal fun SmartAlert.withTimeRange(timeScheduleTimeRange: AlertSchedule): SmartAlert {
    val alert = copyAlert()
    // Clearing first means recurrenceDays replaces the copied days instead of being merged with
    // them.
    alert.removeAllRecurrenceDay()
    alert.setStartTime(timeScheduleTimeRange.startDateTime)
    alert.setEndTime(timeScheduleTimeRange.endDateTime)
    timeScheduleTimeRange.recurrenceDays.forEach {
        alert.addRecurrenceDay(it)
    }
    return alert
}
