package unnamed

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Whether the app holds the Bluetooth permissions BLE needs (AppState.isBluetoothPermissionGranted),
 * checked again at each lifecycle step of the process, since the user may change them in settings.
 */
class BluetoothPermissionProvider(private val context: Context, processLifecycle: LifecycleStateHolder) {

    val permissionStatusFlow: Flow<Boolean> = processLifecycle.getState()
        .map { BluetoothPermissionHelper().missingBlePermissions(context).isEmpty() }
        .distinctUntilChanged()
}
