/*
 * Room DAO for AlarmEntity rows that inserts, looks rows up by alarm id, and deletes them by alarm
 * id or by house id, all as suspend calls.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AlarmDao {
    /**
     * REPLACE overwrites a row whose key clashes instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: AlarmEntity)

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM AlarmEntity WHERE alarmId = :alarmId")
    suspend fun findAlarm(alarmId: String): AlarmEntity?

    @Query("DELETE FROM AlarmEntity WHERE alarmId = :alarmId")
    suspend fun deleteByAlarmId(alarmId: String)

    /**
     * Removes every alarm row of the house in one statement.
     */
    @Query("DELETE FROM AlarmEntity WHERE houseId = :houseId")
    suspend fun deleteByHouseId(houseId: String)
}
