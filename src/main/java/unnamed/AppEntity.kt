package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One app feature as stored: its name and its value as text. */
@Entity(tableName = "AppFeature")
data class AppEntity(
    @PrimaryKey val name: String,
    val value: String,
)
