package unnamed

import android.bluetooth.BluetoothManager
import android.content.Context

/**
 * The phone's side of a Matter device's discovery: while the lock advertises for commissioning
 * (the Matter setup screens' EnablingDiscovery status), the phone must be able to find it over
 * Bluetooth LE, so enableDiscovery turns the Bluetooth adapter on when it is off, as the app's
 * other Bluetooth setup screens do.
 */
class DiscoveryManager private constructor(private val context: Context) {

    fun enableDiscovery() {
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
        if (adapter != null && !adapter.isEnabled) {
            adapter.enable()
        }
    }

    companion object {
        fun from(context: Context): DiscoveryManager = DiscoveryManager(context.applicationContext)
    }
}
