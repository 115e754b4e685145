/*
 * Caches the result of a firmware-update check for an alarm in a preferences DataStore: whether an
 * update is available, whether one was started, and when the last successful check ran.
 * checkForFirmwareUpdates asks shouldCheckForUpdate whether to query the repository;
 * getFirmwareData stores the fetched flag and timestamp and then returns the stored flag. The
 * three flows expose the same keys to observers, with defaults of false and 0. Fetch failures are
 * only logged, so the stored values stay as they were.
 */
package com.bradalia.luna.alarms

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.lifecycle.ViewModel
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import unnamed.AlarmHubService
import unnamed.DataStoreHolder
import unnamed.ErrorCodeMapper
import unnamed.LoggerProvider
import unnamed.NotificationKind

class AlarmDataStoreViewModel(
    private val repository: AlarmHubService
) : ViewModel() {
    private val logger = LoggerProvider.getLogger(AlarmDataStoreViewModel::class.java)

    private val firmwareUpdateAvailableKey = booleanPreferencesKey("firmwareUpdateAvailable")
    private val lastCheckTimestampKey = longPreferencesKey("lastCheckTimestamp")
    private val firmwareUpdateStartedKey = booleanPreferencesKey("firmwareUpdateStarted")

    /**
     * Emits again on every DataStore change; an unset key reads as false.
     */
    val firmwareUpdateAvailableFlow: Flow<Boolean> = DataStoreHolder.dataStoreManager.getDataStore().data
        .map { preferences ->
            preferences[firmwareUpdateAvailableKey] ?: false
        }

    /**
     * A default of 0 means the epoch, so before any check shouldCheckForUpdate sees a gap far
     * beyond six hours and returns true.
     */
    val lastCheckTimestampFlow: Flow<Long> = DataStoreHolder.dataStoreManager.getDataStore().data
        .map { preferences ->
            preferences[lastCheckTimestampKey] ?: 0L
        }

    val firmwareUpdateStartedFlow: Flow<Boolean> = DataStoreHolder.dataStoreManager.getDataStore().data
        .map { preferences ->
            preferences[firmwareUpdateStartedKey] ?: false
        }

    suspend fun getFirmwareData(alarmId: String): Boolean {
        val result = repository.getAlarmSummary(alarmId)
        when (result) {
            is Result.Success -> {
                try {
                    val updateAvailable = result.value.updateAvailable
                    setFirmwareUpdateAvailable(updateAvailable)
                    // The timestamp is written only after a successful fetch, so a failed fetch
                    // leaves the check due and the next call retries it.
                    setLastCheckTimestamp(System.currentTimeMillis())
                    // Clearing the started flag once no update is reported stops
                    // shouldCheckForUpdate from forcing a fetch on every call.
                    if (!updateAvailable) {
                        setFirmwareUpdateStarted(false)
                    }
                    OperationResult.Success(operationType = NotificationKind.EVENT, value = Unit)
                } catch (e: Exception) {
                    logFailure(alarmId, e)
                }
            }
            is Result.Failure -> logFailure(alarmId, result.exception)
        }

        // Return the stored value, which is unchanged if the fetch failed
        return DataStoreHolder.dataStoreManager.getDataStore().data.first()[firmwareUpdateAvailableKey] ?: false
    }

    private fun logFailure(alarmId: String, error: Throwable) {
        val vmErr = ViewModelException(operationType = NotificationKind.EVENT, cause = error, suplErrCode = ErrorCodeMapper(error))
        logger.error("Error checking available updates for: $alarmId, message: ${vmErr.message}")
        // Matches "500" anywhere in the message text, not only a status code.
        if (vmErr.message?.contains("500") == true) {
            logger.error("A firmware update is likely already in progress...")
        }
        OperationResult.Failure(vmErr)
    }

    suspend fun setFirmwareUpdateAvailable(value: Boolean) {
        DataStoreHolder.dataStoreManager.getDataStore().edit { preferences ->
            preferences[firmwareUpdateAvailableKey] = value
        }
    }

    suspend fun setFirmwareUpdateStarted(value: Boolean) {
        DataStoreHolder.dataStoreManager.getDataStore().edit { preferences ->
            preferences[firmwareUpdateStartedKey] = value
        }
    }

    suspend fun setLastCheckTimestamp(timestamp: Long) {
        DataStoreHolder.dataStoreManager.getDataStore().edit { preferences ->
            preferences[lastCheckTimestampKey] = timestamp
        }
    }

    /**
     * Example: last check 7 hours ago gives 7h > 6h, so true; exactly 6 hours gives false because
     * the comparison is strict.
     */
    suspend fun shouldCheckForUpdate(): Boolean {
        val updateStarted = DataStoreHolder.dataStoreManager.getDataStore().data.first()[firmwareUpdateStartedKey] ?: false
        val lastCheck = DataStoreHolder.dataStoreManager.getDataStore().data.first()[lastCheckTimestampKey] ?: 0L
        val duration = Duration.between(Instant.ofEpochMilli(lastCheck), Instant.now())
        // A started update overrides the six-hour window, so every call fetches until
        // getFirmwareData reports no update.
        return if (updateStarted) {
            logger.debug("Firmware update already in progress")
            true
        } else {
            logger.debug("Should check for firmware update?: ${duration > Duration.ofHours(6)}")
            duration > Duration.ofHours(6)
        }
    }

    // Function to check for firmware update status
    suspend fun checkForFirmwareUpdates(alarmId: String): Boolean {
        // A blank alarmId skips the fetch even when a check is due, and the cached flag is
        // returned.
        if (shouldCheckForUpdate() && alarmId.isNotBlank()) {
            return getFirmwareData(alarmId)
        }
        return DataStoreHolder.dataStoreManager.getDataStore().data.first()[firmwareUpdateAvailableKey] ?: false
    }
}
