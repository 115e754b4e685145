/*
 * Holds the selected house, lock and access-control lock as observable state flows, and derives
 * logged-in status from the user state flow. At construction a coroutine on the default dispatcher
 * seeds house and lock from FavoriteHouseStore and then logs every change to all three values. The
 * setters write the flows directly, so observers see each update at once.
 */
package unnamed

import android.content.Context
import com.bradalia.luna.model.UserState
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class AppStateProvider(private val context: Context,
                       private val userStateProvider: UserStateProvider,
                       processLifecycleProvider: LifecycleStateHolder,
                       bluetoothPermissionStatusProvider: BluetoothPermissionProvider
) : BaseAppStateProvider(processLifecycleProvider, bluetoothPermissionStatusProvider) {

    companion object {
        private val LOGGER = LoggerProvider.getLogger("AugustAppStateProvider")
    }

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    private val houseId: MutableStateFlow<String?> = MutableStateFlow(null)
    private val lockId: MutableStateFlow<DeviceId?> = MutableStateFlow(null)
    private val accessControlLockId: MutableStateFlow<DeviceId?> = MutableStateFlow(null)

    init {
        scope.launch {
            // compareAndSet(null, ...) keeps a value that setHouseId or setLockId stored before
            // this coroutine ran from being replaced by the stored favorite.
            houseId.compareAndSet(null, FavoriteHouseStore.getHouseId(context))
            lockId.compareAndSet(null, FavoriteHouseStore.getLockId(context)?.let { DeviceId.forLock(it) })

            // Each collector runs in scope until it is cancelled; a StateFlow first emits its
            // current value, so each id is logged once at start.
            houseId.onEach { LOGGER.log("Current house id: $it") }.launchIn(this)
            lockId.onEach { LOGGER.log("Current lock id: $it") }.launchIn(this)
            accessControlLockId.onEach { LOGGER.log("Access Control lock id: $it") }.launchIn(this)
        }
    }

    override fun observeIsLoggedIn(): Flow<Boolean> =
        userStateProvider.getUserStateFlow().map { it is UserState.LoggedIn }

    fun getAccessControlLockId(): StateFlow<DeviceId?> = accessControlLockId

    fun setAccessControlLockId(deviceId: DeviceId?) {
        accessControlLockId.value = deviceId
    }

    fun setHouseId(houseId: String?) {
        this.houseId.value = houseId
    }

    fun setLockId(lockId: String?) {
        // A null argument clears the lock id; any other string is wrapped with DeviceId.forLock.
        this.lockId.value = lockId?.let { DeviceId.forLock(it) }
    }

    fun updateLockId(lockId: String?) {
        setLockId(lockId)
    }
}
