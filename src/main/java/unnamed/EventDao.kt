/*
 * Declares a Room data access interface that has no query methods.
 */
package unnamed

import androidx.room.Dao

@Dao
interface EventDao {
}
