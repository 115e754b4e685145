package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.tallevo.foundation.util.BluetoothState
import com.tallevo.foundation.util.BluetoothStateProvider

@StabilityInferred(parameters = 0)
class BluetoothEnabledHelper(private val bluetoothStateProvider: BluetoothStateProvider) {

    /**
     * Only ON maps to true; distinctUntilChanged collapses consecutive non-ON states into one
     * false.
     */
    fun observeBluetoothEnabled(): Observable<Boolean> =
        bluetoothStateProvider.getAdapterStateFlow()
            .map { it == BluetoothState.ON }
            .distinctUntilChanged()
            .asObservable()
}
