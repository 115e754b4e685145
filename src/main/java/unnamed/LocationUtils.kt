/*
 * Static helpers, callable from Java through @JvmStatic, that read the system location mode and
 * check the fine and background location permissions. From Android 10 (Q) on, background location
 * is a separate permission and is checked on its own. Earlier releases treat it as granted and
 * never ask for its rationale.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object LocationUtils {
    // True when the location mode is off.
    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean {
        val mode = Settings.Secure.getInt(
            context.contentResolver,
            Settings.Secure.LOCATION_MODE,
            Settings.Secure.LOCATION_MODE_OFF
        )
        return mode == Settings.Secure.LOCATION_MODE_OFF
    }

    @JvmStatic
    fun hasLocationPermissions(context: Context): Boolean {
        val hasFine = (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED)
        // Before Q there is no separate background grant, so only the fine check decides.
        val hasBackground = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        } else true
        // E.g. on Q with fine granted but background denied, this returns false.
        return hasFine && hasBackground
    }

    @JvmStatic
    fun shouldShowLocationRationale(activity: Activity): Boolean {
        val showFine = ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        val showBackground = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        } else false
        // One permission needing an explanation is enough to return true.
        return showFine || showBackground
    }
}
