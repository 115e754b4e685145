/*
 * Requests Wi-Fi scans through the platform WifiManager and reports every outcome to one listener.
 * The caller registers the broadcast receiver first, then calls startScanIfWifiEnabled. Status
 * comes back right away through onScanError: WIFI_DISABLED, WIFI_SCAN_FAILED or
 * WIFI_SCAN_IN_PROCESS. The scan results come later, when the SCAN_RESULTS_AVAILABLE broadcast
 * arrives. The caller then calls unregisterScanReceiver, paired with the registration.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.wifiUtil

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager

class WifiScanManagerDelegate(val application: Application, val listener: WifiScanListener) {
    interface WifiScanListener {
        fun onScanError(error: ScanError)
        fun onScanResults(scanResult: List<ScanResult>)
    }

    enum class ScanError() {
        WIFI_DISABLED, WIFI_SCAN_FAILED, WIFI_SCAN_IN_PROCESS
    }


    private val wifiManager =
        application.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /**
     * Each broadcast makes it read wifiManager.scanResults and forward that list, without looking
     * at the intent's extras.
     */
    private var scanReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val scanResults = wifiManager.scanResults
            listener.onScanResults(scanResults)
        }
    }

    fun registerScanReceiver() {
        // Registered on the Application context, so the receiver outlives any single screen until
        // unregisterScanReceiver is called.
        application.registerReceiver(
            scanReceiver,
            IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        )
    }

    fun unregisterScanReceiver() {
        // Android throws IllegalArgumentException if this receiver is not currently registered, so
        // each call must follow a registerScanReceiver.
        application.unregisterReceiver(scanReceiver)
    }

    fun startScanIfWifiEnabled() {
        // If Wi-Fi is off, no scan is requested and only WIFI_DISABLED is reported.
        if (!wifiManager.isWifiEnabled) {
            listener.onScanError(ScanError.WIFI_DISABLED)
            return
        }
        startScan()
    }

    // A successful scan request is reported through onScanError as WIFI_SCAN_IN_PROCESS
    private fun startScan() {
        if (!wifiManager.startScan()) {
            listener.onScanError(ScanError.WIFI_SCAN_FAILED)
        } else {
            listener.onScanError(ScanError.WIFI_SCAN_IN_PROCESS)
        }
    }
}
