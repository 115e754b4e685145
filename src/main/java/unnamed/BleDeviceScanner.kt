package unnamed

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.MacAddress
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The device SDK's BLE scanner (DeviceTracker's background scan, the provisioning scan): runs
 * system LE scans through ScanRecordFlow and parses each result into a [DeviceScanRecord].
 */
class BleDeviceScanner(private val context: Context) {

    /** Every parsed record of the running scans, filtered or not (DeviceScanCallback emits each). */
    val recordFlow = MutableSharedFlow<DeviceScanRecord>(extraBufferCapacity = 64)

    val scanRecords: Flow<DeviceScanRecord> get() = recordFlow

    /** The raw results of the running scans, before parsing. */
    val recordCache = RecordCache()

    fun scanResults(): Flow<ScanResult> = recordCache.results

    /**
     * Scans with the given scan mode (ScanSettings.SCAN_MODE_*) and emits, at the end of every
     * window of [windowMillis], the devices the filter passed during it (one record per device,
     * the latest). The scan runs until the collector stops.
     */
    fun scan(filter: DeviceScanFilter, windowMillis: Long, scanMode: Int): Flow<List<DeviceScanRecord>> = channelFlow {
        val window = LinkedHashMap<DeviceId, DeviceScanRecord>()
        val lock = Mutex()
        launch {
            records(filter, scanMode).collect { record -> lock.withLock { window[record.id] = record } }
        }
        while (true) {
            delay(windowMillis)
            send(lock.withLock { window.values.toList().also { window.clear() } })
        }
    }

    /** Fails at once, with the checks' errors, when the phone has no Bluetooth or no LE scanner now. */
    private fun records(filter: DeviceScanFilter, scanMode: Int): Flow<DeviceScanRecord> = flow {
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
        if (adapter == null) with(BluetoothNotSupportedCheck) { check() }
        val leScanner = adapter?.bluetoothLeScanner
        if (leScanner == null) with(ScannerUnavailableCheck) { check() }
        val settings = ScanSettings.Builder().setScanMode(scanMode).build()
        emitAll(channelFlow { ScanRecordFlow(leScanner!!, emptyList(), settings, this@BleDeviceScanner, filter::matches).run(this) })
    }

    /**
     * The app's devices advertise a lock id in their manufacturer data, or a keypad serial number
     * in their name; any other device gives null.
     */
    fun parseRecord(result: ScanResult): DeviceScanRecord? {
        val scanResult = LockScanResult(result)
        val id = scanResult.lockId?.let { DeviceId.forLock(it) }
            ?: scanResult.serialNumber?.let { DeviceId.forKeypad(it) }
            ?: return null
        return DeviceScanRecord(
            id = id,
            mac = MacAddress(result.device.address),
            name = result.scanRecord?.deviceName.orEmpty(),
            rssi = result.rssi,
            isConnectable = result.isConnectable,
            timestampMillis = System.currentTimeMillis(),
        )
    }

    /** Relays each raw result to the scanResults() collectors. */
    class RecordCache {
        internal val results = MutableSharedFlow<ScanResult>(extraBufferCapacity = 64)

        fun add(result: ScanResult) {
            results.tryEmit(result)
        }
    }

    companion object {
        val logger: Logger = LoggerRegistry.getLogger("BleDeviceScanner")
    }
}
