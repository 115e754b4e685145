/*
 * Builds the Room database file named device_properties, registering the migrations returned by
 * getAllMigrations.
 */
package unnamed

import android.app.Application
import androidx.room.Room
import com.bradalia.luna.database.device_properties.DevicePropertiesDatabase

object DevicePropertiesDatabaseProvider {

    /**
     * Lets Java callers invoke it without going through INSTANCE.
     */
    @JvmStatic
    fun createDatabase(context: Application): DevicePropertiesDatabase {
        return Room.databaseBuilder(
            context,
            DevicePropertiesDatabase::class.java, "device_properties"
        ).addMigrations(
            *DevicePropertiesDatabase.getAllMigrations()
        ).build()
    }
}
