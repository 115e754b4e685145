package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * The app-update checks a screen drives: start() dismisses the update dialog, refresh() the
 * banner, checkIfAppUpdateRequired() asks the server whether this version must be upgraded.
 */
interface AppUpdateManager {
    suspend fun start()

    suspend fun checkIfAppUpdateRequired()

    suspend fun refresh()

    fun shouldShowAppUpdateDialog(): Flow<Boolean>

    fun shouldShowAppUpdateBanner(): Flow<Boolean>
}
