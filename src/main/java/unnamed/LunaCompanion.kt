/*
 * Sets up device syncing at startup. It tags crash reports with session values, starts the event
 * and metric handlers, and registers lock sync handlers for Matter subjects, credentials, access
 * controls and battery capability. A background IO coroutine then loads the current user and
 * deletes fixed database files, and also plain log files when secure logging is enabled.
 */
package unnamed

import com.bradalia.luna.Luna
import com.bradalia.luna.device.DeviceMetricManager
import com.bradalia.luna.model.User
import com.tallevo.device.core.model.DeviceType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LunaCompanion(
    private val deviceSyncService: DeviceSyncService,
    private val deviceSyncEventHandler: DeviceSyncEventHandler,
    private val matterSyncHandler: MatterSyncHandler,
    private val accessControlSyncHandler: AccessControlSyncHandler,
    private val batteryInfoSyncHandler: BatteryInfoSyncHandler,
    private val crashlytics: FirebaseCrashlytics,
    private val deviceEventHandler: DeviceEventHandler,
    private val deviceMetricManager: DeviceMetricManager,
) {
    /**
     * Luna.getInstance() runs only when luna is first read, which in this class happens inside
     * deleteDatabases.
     */
    private val lunaLazy = lazy { createLuna() }

    private val luna: Luna
        get() = lunaLazy.value

    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    // Registers the sync handlers and cleans up legacy files in the background.
    fun commonInit() {
        crashlytics.setCustomKey("sessionId", DeviceMetricManager.sessionId)
        // The persistent hash is read off the caller's thread, so this crash key may be set after
        // commonInit returns.
        coroutineScope.launch {
            val hashedSessionId = DeviceMetricManager.persistentSessionHash
            crashlytics.setCustomKey("persistentSessionIdHash", hashedSessionId)
        }

        deviceEventHandler.init()
        deviceMetricManager.init()
        deviceSyncEventHandler.startListening()

        deviceSyncService.registerSubjects(
            handler = matterSyncHandler,
            deviceType = DeviceType.LOCK,
            subjects = MatterTaskGroup.subjects(),
        )
        // Credentials is registered on its own with override = true, apart from the access-control
        // list below, which uses the same handler.
        deviceSyncService.registerSubject(
            deviceType = DeviceType.LOCK,
            subject = SyncScope.Credentials,
            override = true,
            handler = accessControlSyncHandler
        )
        deviceSyncService.registerSubjects(
            handler = accessControlSyncHandler,
            deviceType = DeviceType.LOCK,
            subjects = AccessControl.getAccessControls(),
        )
        deviceSyncService.registerSubject(
            deviceType = DeviceType.LOCK,
            subject = BatteryCapabilityHandler,
            handler = batteryInfoSyncHandler
        )

        // These steps run in order on the IO dispatcher: the user lookup, then the optional log
        // deletion, then the database deletion.
        coroutineScope.launch(Dispatchers.IO) {
            User.currentUser()

            if (BuildFlags.isSecureLoggingEnabled()) {
                deleteUnsecureLogs()
            }

            deleteDatabases()
        }
    }

    fun reset() {}

    /**
     * Each database is deleted together with its -shm and -wal files, and a missing file only
     * makes delete() return false.
     */
    private fun deleteDatabases() {
        luna.getDatabasePath("devices").delete()
        luna.getDatabasePath("devices-shm").delete()
        luna.getDatabasePath("devices-wal").delete()

        luna.getDatabasePath("primary_database").delete()
        luna.getDatabasePath("primary_database-shm").delete()
        luna.getDatabasePath("primary_database-wal").delete()
    }

    private fun deleteUnsecureLogs() {
        // listFiles() returns null for a missing or unreadable directory, and then nothing is
        // deleted.
        File(Luna.getInstance().logDirectory)
            .listFiles()?.forEach { file ->
                val fileName = file.name

                // && binds tighter than ||, so this matches names such as log.1.txt, or exactly
                // the logcat file name.
                if (fileName.startsWith("log.") && fileName.endsWith(".txt") || fileName == "august-logcat.log") {
                    TAG.debug("Deleting unsecure log file: $file...")
                    file.delete()
                }
            }
    }

    companion object {
        private val TAG = LunaLoggerFactory.getLogger("LunaCompanion")
    }
}

private fun createLuna(): Luna {
    return Luna.getInstance()
}
