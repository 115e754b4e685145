/*
 * Room reads, replaces and deletes the stored bridge capability rows.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The stored capabilities of bridges, by serial number. */
@Dao
interface CapabilitiesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCapabilities(capabilities: BridgeCapabilitiesEntity)

    @Delete
    suspend fun deleteCapabilities(capabilities: BridgeCapabilitiesEntity)

    /**
     * With LIKE, any '%' or '_' in the serial argument matches as a wildcard.
     */
    @Query("SELECT * from bridgeEntityCapabilities where bridgeSerialNumber like :bridgeSerialNumber ")
    suspend fun getCapabilities(bridgeSerialNumber: String): BridgeCapabilitiesEntity

    /**
     * Not suspend, so it blocks the thread that calls it.
     */
    @Query("SELECT * from bridgeEntityCapabilities")
    fun getAllCapabilities(): List<BridgeCapabilitiesEntity>
}
