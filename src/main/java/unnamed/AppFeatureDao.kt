/*
 * Room data access for the AppFeature name/value table: single inserts, transactional replacement
 * of every row, and one-shot or Flow-based lookup of a value by its name.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
abstract class AppFeatureDao {
    @Insert
    abstract suspend fun insert(entity: AppEntity)

    @Query("DELETE FROM AppFeature")
    abstract suspend fun deleteAll()

    // Replaces all stored features with the given ones.
    @Transaction
    open suspend fun insertEntities(entities: List<AppEntity>) {
        // Both steps share one transaction, so a failing insert also rolls back this delete.
        deleteAll()
        entities.forEach { insert(it) }
    }

    @Query("SELECT value FROM AppFeature WHERE name = :name")
    abstract suspend fun getValueByName(name: String): String?

    @Query("SELECT value FROM AppFeature WHERE name = :name")
    abstract fun observeValueByName(name: String): Flow<String?>
}
