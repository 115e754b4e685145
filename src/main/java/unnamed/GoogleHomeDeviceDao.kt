/*
 * Room access to GoogleHomeDevice rows, with suspend calls run from coroutines. An insert replaces
 * any row with a clashing key, the sync flag changes only for one device and Google device pair,
 * and a delete removes every row for the device.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tallevo.device.core.model.DeviceId

@DaoMarker
@Dao
/**
* Google Home Device dao
*/
interface GoogleHomeDeviceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: GoogleHomeDeviceEntity)

    @Query("UPDATE GoogleHomeDevice SET sync = :sync WHERE deviceId = :deviceId AND googleDeviceId = :googleDeviceId")
    suspend fun updateSync(deviceId: DeviceId, googleDeviceId: String, sync: Boolean)

    @Query("DELETE FROM GoogleHomeDevice WHERE deviceId = :deviceId")
    suspend fun deleteByDeviceId(deviceId: DeviceId)
}
