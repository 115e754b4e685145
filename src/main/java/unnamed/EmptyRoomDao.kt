/*
 * Room DAO interface with no queries declared.
 */
package unnamed

import androidx.room.Dao

@Dao
interface EmptyRoomDao {
}
