/*
 * Room row holding one credential's alarm access schedule, keyed by the credentials id. The
 * secondary constructor flattens an optional AlarmAccessSchedule into seven non-null string
 * columns, so no column ever stores null.
 */
package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.bradalia.luna.alarms.data.dto.AlarmAccessSchedule

@Entity
data class AlarmAccessScheduleEntity(
    @ColumnInfo @PrimaryKey val scheduleCredentialsId: String,
    @ColumnInfo val accessType: String,
    @ColumnInfo val accessTimes: String,
    @ColumnInfo val schedule: String,
    @ColumnInfo val accessRecurrence: String,
    @ColumnInfo val accessStartTime: String,
    @ColumnInfo val accessEndTime: String
) {
    /**
     * A null schedule, or any null field inside it, becomes an empty string. A null schedule
     * therefore still yields a row where only scheduleCredentialsId is set.
     */
    constructor(
        credentialsId: String,
        alarmAccessSchedule: AlarmAccessSchedule?
    ) : this(
        credentialsId,
        alarmAccessSchedule?.accessType ?: "",
        alarmAccessSchedule?.accessTimes ?: "",
        alarmAccessSchedule?.schedule ?: "",
        alarmAccessSchedule?.accessRecurrence ?: "",
        alarmAccessSchedule?.accessStartTime ?: "",
        alarmAccessSchedule?.accessEndTime ?: ""
    )
}
