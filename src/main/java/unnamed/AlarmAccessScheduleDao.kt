/*
 * Room data access for alarm access schedule rows, each looked up and deleted by
 * scheduleCredentialsId; an insert that conflicts with a stored row replaces it.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AlarmAccessScheduleDao {
    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM AlarmAccessScheduleEntity WHERE scheduleCredentialsId = :credentialsId")
    suspend fun getScheduleByCredentialsId(credentialsId: String): AlarmAccessScheduleEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSchedule(entity: AlarmAccessScheduleEntity)

    @Query("DELETE FROM AlarmAccessScheduleEntity WHERE scheduleCredentialsId = :credentialsId")
    suspend fun deleteByCredentialsId(credentialsId: String)
}
