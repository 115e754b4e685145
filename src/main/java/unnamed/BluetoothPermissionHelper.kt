package unnamed

import unnamed.LoggerProvider.getLogger
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Helper class for managing Bluetooth-related permissions at runtime.
 *
 * Checks whether the necessary BLE permissions are granted and supports
 * requesting them if missing. Compatible with Android 12+ and older versions.
 */
class BluetoothPermissionHelper {
    companion object {
        private val logger: Logger4 = getLogger(BluetoothPermissionHelper::class.java.simpleName)
        private val locationPermissions = listOf("android.permission.ACCESS_FINE_LOCATION")
    }

    private val requestCode = 1112

    fun missingBlePermissions(context: Context): List<String> {
        // Below Android 12 (S), BLE needs fine location; from S on, the BLUETOOTH_CONNECT and
        // BLUETOOTH_SCAN runtime permissions are needed instead.
        val requiredPermissions = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            listOf("android.permission.ACCESS_FINE_LOCATION")
        } else {
            listOf(
                "android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_SCAN",
            )
        }
        // Returns only ungranted permissions; an empty list means everything is granted.
        return requiredPermissions.filter { permission ->
            context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
        }
    }

    fun missingLocationPermissions(context: Context): List<String> {
        // Background location is a separate permission only from Android 10 (Q), so older versions
        // check coarse and fine only.
        val requiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            listOf(
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_BACKGROUND_LOCATION",
            )
        } else {
            listOf(
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
            )
        }
        return requiredPermissions.filter { permission ->
            context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
        }
    }

    fun hasMissingBlePermissions(context: Context): Boolean {
        val missing = missingBlePermissions(context)
        // Logs on every call, at warn when something is missing and at info otherwise.
        return when(missing.isNotEmpty()){
            true -> {
                logger.warn("Missing required BLE permissions: ${missing.toTypedArray().contentToString()}")
                true
            }
            false -> {
                logger.info("Not missing any required BLE permissions.")
                false
            }
        }
    }

    fun hasMissingLocationPermissions(context: Context): Boolean {
        return missingLocationPermissions(context).isNotEmpty()
    }

    /**
     * True only when fine location is not granted; coarse and background are ignored.
     */
    fun hasNoLocationPermission(activity: Activity): Boolean {
        return locationPermissions.filter {
            activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
        }.isEmpty()
    }

    fun requestBlePermissions(activity: Activity) {
        val missing = missingBlePermissions(activity)
        if (missing.isNotEmpty()) {
            // Nothing is requested when all are granted; the result reaches the activity with
            // request code 1112.
            activity.requestPermissions(missing.toTypedArray(), requestCode)
        }
    }

    /**
     * Every runtime permission BLE needs on this Android version (the list missingBlePermissions
     * checks); mutable, so a caller can add the Wi-Fi ones before requesting them together.
     */
    fun getPermissions(activity: Activity): MutableList<String> =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            mutableListOf(Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            mutableListOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        }

    /** What scanning for Wi-Fi networks needs: nearby Wi-Fi devices from Android 13, fine location before. */
    fun getWifiPermissions(activity: Activity): List<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(Manifest.permission.NEARBY_WIFI_DEVICES)
        } else {
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }

    /** Some BLE permission is not granted and the system would not show its rationale again. */
    fun isPermissionBlocked(activity: Activity): Boolean = isBlocked(activity, getPermissions(activity))

    /** Some Wi-Fi permission is not granted and the system would not show its rationale again. */
    fun isWifiPermissionBlocked(activity: Activity): Boolean = isBlocked(activity, getWifiPermissions(activity))

    private fun isBlocked(activity: Activity, permissions: List<String>): Boolean = permissions.any {
        activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED &&
            !activity.shouldShowRequestPermissionRationale(it)
    }

    /**
     * Yields at most fine location, and only when it isn't granted.
     */
    fun permissionsToRequest(activity: Activity): List<String> {
        val havePermissions = locationPermissions.filter {
            activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
        }
        return mutableListOf<String>().apply {
            if (havePermissions.isEmpty()) add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
}
