/*
 * Declares storage for app-update state: a required flag, a banner dismissal time and a
 * dialog-dismissed flag. These are read as flows and written by suspending setters.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

interface AppUpdateRepository {

    fun isAppUpdateRequired(): Flow<Boolean>

    fun getBannerDismissTimestamp(): Flow<Long?>

    suspend fun setIsAppUpdateRequired(isAppUpdateRequired : Boolean)

    fun wasDialogDismissed(): Flow<Boolean>

    suspend fun clearDialogWasDismissed()

    suspend fun setDialogWasDismissed()

    suspend fun setAppBannerWasDismissed()
}
