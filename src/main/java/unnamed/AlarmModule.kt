/*
 * Builds the alarm storage and repository objects by hand. A Room database named alarm_database
 * comes first, and every DAO and the repository are read from it, so callers must create the
 * database before the other providers and pass each of them the same instance.
 */
package unnamed

import android.app.Application
import androidx.room.Room
import com.bradalia.luna.database.alarm.AlarmDatabase
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object AlarmModule {

    @JvmStatic
    fun provideAlarmDatabase(context: Application): AlarmDatabase {
        // Each call builds a separate database instance.
        return Room.databaseBuilder(
            context,
            AlarmDatabase::class.java,
            "alarm_database"
        ).build()
    }

    @JvmStatic
    fun provideAlarmDao(database: AlarmDatabase): AlarmDao {
        return database.getAlarmDao()
    }

    @JvmStatic
    fun provideAlarmTimerDao(database: AlarmDatabase): UserCredentialsDao {
        return database.getAlarmTimerDao()
    }
    @JvmStatic
    fun provideAlarmAccessScheduleDao(database: AlarmDatabase): AlarmAccessScheduleDao {
        return database.getCredentialsDao()
    }
    @JvmStatic
    fun provideAlarmRepository(
        alarmDatabase: AlarmDatabase,
        augustAPI: AugustAPIClientWrapper,
        houseRepository: HouseRepository
    ): AlarmHubService {
        return AlarmRepositoryImpl(
            alarmDatabase.getAlarmDao(),
            alarmDatabase.getAlarmTimerDao(), alarmDatabase.getCredentialsDao(),augustAPI,houseRepository)
    }
    @JvmStatic
    fun provideDispatcher(): CoroutineDispatcher {
        // Main.immediate resumes without redispatching when already on the main thread.
        return Dispatchers.Main.immediate
    }
}
