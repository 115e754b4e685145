/*
 * Room access to the keypadCapabilities table: lists every row, finds one by serial number, and
 * inserts or deletes an entity; an insert that hits an existing key replaces the old row.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface KeypadCapabilitiesDao {
    @Query("SELECT * from keypadCapabilities")
    fun getAllKeypadCapabilities(): List<KeypadCapabilitiesEntity>

    /**
     * LIKE in SQLite matches ASCII letters case-insensitively, and any % or _ in the argument acts
     * as a wildcard.
     */
    @Query("SELECT * from keypadCapabilities where keypadSerialNumber like :keypadSerialNumber ")
    fun findKeypadCapabilities(keypadSerialNumber: String): KeypadCapabilitiesEntity

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(keypadCapabilities: KeypadCapabilitiesEntity)

    @Delete
    suspend fun delete(keypadCapabilities: KeypadCapabilitiesEntity)
}
