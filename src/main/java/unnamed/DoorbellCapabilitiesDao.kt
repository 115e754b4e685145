/*
 * Room DAO that reads every row of the doorbellCapabilitiesEntity table.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Query

@Dao
interface DoorbellCapabilitiesDao {
    @Query("SELECT * from doorbellCapabilitiesEntity")
    fun getAllCapabilities(): List<DoorbellCapabilitiesEntity>
}
