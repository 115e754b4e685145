/*
 * Room DAO for alarm user credentials looked up by both user and alarm id: the lookup returns null
 * when no row matches, insert replaces a conflicting row, and delete removes matching rows.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserCredentialsDao {
    @Query("SELECT * FROM AlarmUserCredentialsEntity WHERE userId = :userId AND alarmId = :alarmId")
    suspend fun getCredentials(alarmId: String, userId: String): AlarmUserCredentialsEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCredentials(entity: AlarmUserCredentialsEntity)

    @Query("DELETE FROM AlarmUserCredentialsEntity WHERE userId = :userId AND alarmId = :alarmId")
    suspend fun deleteCredentials(alarmId: String, userId: String)
}
