package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A stored dashboard favorite: the table DashboardDatabase creates (id TEXT primary key, position INTEGER). */
@Entity
data class FavoritesEntity(
    @PrimaryKey val id: String,
    val position: Int,
)
