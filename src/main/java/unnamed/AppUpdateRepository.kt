package unnamed

/**
 * State is read through flows; every change or check is a suspend function, so call them from a
 * coroutine.
 */
interface AppUpdateRepository {

    val updateRequiredFlow: fe7<Boolean>

    val latestVersionCodeFlow: fe7<Long>

    suspend fun setAppUpdateRequired(isAppUpdateRequired : Boolean)

    val updateDismissedFlow: fe7<Boolean>

    suspend fun clearUpdateDismissed()

    suspend fun checkForUpdate()

    suspend fun refreshUpdateState()
}
