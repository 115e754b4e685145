/*
 * Room access to FavoritesEntity rows: read all, insert, update and delete by id, all as suspend
 * calls.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface FavoritesDao {
    @Query("SELECT * FROM FavoritesEntity")
    suspend fun getAllFavorites(): List<FavoritesEntity>

    /**
     * A row with a conflicting key is replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavorite(entity: FavoritesEntity)

    @Update
    suspend fun updateFavorite(favorite: FavoritesEntity)

    @Query("DELETE FROM FavoritesEntity WHERE id = :favoritesId")
    suspend fun deleteFavorite(favoritesId: String)
}
