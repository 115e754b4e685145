/*
 * Turns the adapter state flow into an RxJava Observable that reports whether Bluetooth is on.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.tallevo.foundation.util.BluetoothState
import com.tallevo.foundation.util.BluetoothStateProvider
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asObservable

@StabilityInferred(parameters = 0)
class BluetoothEnabledHelper(private val bluetoothStateProvider: BluetoothStateProvider) {

    /**
     * Every state other than ON maps to false, and distinctUntilChanged drops repeats, so two
     * non-ON states in a row emit a single false.
     */
    fun observeBluetoothEnabled(): Observable<Boolean> =
        bluetoothStateProvider.adapterStateFlow
            .map { it == BluetoothState.ON }
            .distinctUntilChanged()
            .asObservable()
}
