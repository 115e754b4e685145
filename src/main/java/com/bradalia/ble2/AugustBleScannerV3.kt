/*
 * Filters BLE scan results from the device tracker's shared result stream, keeping advertisements
 * that carry lock or keypad service UUIDs, and reports them to a ScanCallback. startScan picks the
 * UUID set from the ScanOptions, takes a tag from the tracker as a wake lock, launches a collector
 * job on its own scope and arms a 10-second timeout. pendingScans maps each callback to its job
 * and is the lock for start and stop; stopScan, the timeout and stopAllScans cancel those jobs and
 * release the wake lock.
 */
package com.bradalia.ble2

import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context
import android.os.ParcelUuid
import com.bradalia.ble2.proto.keypad.KeypadConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import unnamed.AppContainer
import unnamed.AugustServiceVersion
import unnamed.BleDevice
import unnamed.LoggerProvider
import unnamed.ScanCallback
import unnamed.TagProvider

internal class AugustBleScannerV3(context: Context) : BleScanner() {

    private val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
    private val repository = AppContainer.getInstance(context).deviceTracker
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Holds one collector job per callback; startScan clears it before adding, so it holds at most
     * one entry after startScan returns.
     */
    private val pendingScans = hashMapOf<ScanCallback, Job>()

    private var scanTimeoutJob: Job? = null
    private var wakeLock: TagProvider? = null
    private val scanner: BluetoothLeScanner?
        get() {
            // According to the docs, this method can return
            // null if the Bluetooth Adapter is not turned on
            val scanner = adapter?.bluetoothLeScanner
            // Reading this property cancels the scan timeout whenever the adapter has no scanner
            // and no scans are pending, so isScanning and startScan have that side effect.
            if (scanner == null && !hasPendingScans) {
                cancelScanTimeout()
            }
            return scanner
        }

    private val hasPendingScans get() = pendingScans.isNotEmpty()

    /**
     * Reports only whether the adapter currently offers a scanner, not whether any collector job
     * is running.
     */
    override fun isScanning() = scanner != null

    override fun stopScan() {
        LOGGER.info("cancelScan - Forcibly stopping the Bluetooth scan before it finishes")
        stopAllScans()
        cancelScanTimeout()
    }

    override fun startScan(
        scanOptions: AugustBluetoothManager.ScanOptions,
        onScanResult: ScanCallback
    ) {
        LOGGER.info("Starting BLE scan...")

        // stopAllScans and stopScan(callback) lock the same monitor; the nested stopScan below
        // re-enters it on this thread, since JVM monitors are reentrant.
        synchronized(pendingScans) {
            val scanner = scanner
            if (scanner == null) {
                // -1 is also reported for unrecognized options below; neither case adds an entry
                // to pendingScans.
                onScanResult.onFailed(-1)
                return
            }

            // A new scan replaces any running one: every collector job is cancelled, the wake lock
            // is released and the old timeout is cancelled.
            if (hasPendingScans) {
                stopScan()
            }

            wakeLock = repository.addTag("AugustBleScannerV3")

            val serviceUuids: Set<ParcelUuid>
            when (scanOptions) {
                is AugustBluetoothManager.ScanOptions.ScanAllLocks,
                is AugustBluetoothManager.ScanOptions.ScanByBluetoothAddress,
                is AugustBluetoothManager.ScanOptions.ScanByLockId,
                is AugustBluetoothManager.ScanOptions.ScanByAlarmHubId -> {
                    // All four lock options share this set, so matching here is by service UUID
                    // only.
                    serviceUuids = AUGUST_SERVICE_UUIDS
                }

                is AugustBluetoothManager.ScanOptions.ScanAllKeypads,
                is AugustBluetoothManager.ScanOptions.ScanByKeypadSerial -> {
                    serviceUuids = KEYPAD_SERVICE_UUIDS
                }

                else -> {
                    LOGGER.warn("Unrecognized ScanOptions {} inside scan", scanOptions.javaClass)
                    onScanResult.onFailed(-1)
                    return
                }
            }

            // The collector runs on Dispatchers.Default, so onDeviceFound is called off the
            // caller's thread; a result with no scan record or no service UUIDs becomes an empty
            // list and never matches.
            val scanJob = repository.scanResults()
                .onEach { result ->
                    val matches = result.scanRecord?.serviceUuids
                        .orEmpty()
                        .any { it in serviceUuids }
                    if (matches) {
                        onScanResult.onDeviceFound(BleDevice(result))
                    }
                }.launchIn(scope)
            // Keyed by callback so that finishScan can cancel exactly this collector.
            pendingScans[onScanResult] = scanJob

            scheduleScanTimeout(onScanResult)
        }
    }

    private fun cancelScanTimeout() {
        scanTimeoutJob?.cancel()
        scanTimeoutJob = null
    }

    private fun scheduleScanTimeout(onScanResult: ScanCallback) {
        scanTimeoutJob = scope.launch {
            // Scan timeout in milliseconds
            delay(10_000L)
            // After 10 000 ms, this callback's collector is cancelled, then onTimeout is
            // delivered.
            finishScan(onScanResult)
        }
    }

    /**
     * Needs no scanner, so it also ends the scans and the wake lock while the adapter is off.
     */
    private fun stopAllScans() = synchronized(pendingScans) {
        wakeLock?.release()
        pendingScans.apply {
            values.forEach(Job::cancel)
            clear()
        }
    }

    private fun finishScan(onScanResult: ScanCallback) = synchronized(this) {
        stopScan(onScanResult)
        onScanResult.onTimeout()
    }

    private fun stopScan(onScanResult: ScanCallback) = synchronized(pendingScans) {
        wakeLock?.release()
        // remove yields null for a callback that was already stopped, and then no job is
        // cancelled; the wake lock is released either way.
        pendingScans.remove(onScanResult)?.cancel()
    }

    companion object {

        private val LOGGER = LoggerProvider.getLogger("AugustBleScannerV3")

        private val AUGUST_SERVICE_UUIDS = setOf(
            ParcelUuid(AugustServiceVersion.V1_SUMMER_2014.service),
            ParcelUuid(AugustServiceVersion.V2_FALL_2014.service),
            ParcelUuid(AugustServiceVersion.V3_SUMMER_2017.service)
        )

        private val KEYPAD_SERVICE_UUIDS = setOf(
            ParcelUuid(KeypadConstants.BluetoothService.ADVERTISED_UUID)
        )
    }
}
