package unnamed

/**
 * State is read through flows; every change or check is a suspend function, so call them from a
 * coroutine.
 */
interface AppUpdateRepository {

    fun isAppUpdateRequired(): fe7<Boolean>

    fun getBannerDismissTimestamp(): fe7<Long?>

    suspend fun setIsAppUpdateRequired(isAppUpdateRequired : Boolean)

    fun wasDialogDismissed(): fe7<Boolean>

    suspend fun clearDialogWasDismissed()

    suspend fun setDialogWasDismissed()

    suspend fun setAppBannerWasDismissed()
}
