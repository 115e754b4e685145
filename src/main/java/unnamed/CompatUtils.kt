/*
 * Hides Android API-level differences behind one singleton, covering three things: which runtime
 * permissions to request, typed reads of Parcelable and Serializable values from Intents and
 * Bundles, and Compose spacers sized to the system bars. Every function checks
 * Build.VERSION.SDK_INT when it is called, and the object holds no state. On API 33 and later the
 * readers call the typed getters; on older versions they call the untyped getters and cast the
 * result. getCameraAndMediaPermissions builds on getMediaPermissions, and
 * getParcelableIntentExtraOrThrow builds on getParcelableIntentExtra and throwMissingParcelValue.
 */
package unnamed

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.io.Serializable

object CompatUtils {
    @Composable
    fun navigationBarSpacer(modifier: Modifier = Modifier) {
        // On API 30 and later the spacer has zero height; below that it takes the navigation bar's
        // bottom inset.
        Spacer(
            modifier.height(
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                    WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
                else 0.dp
            )
        )
    }

    @Composable
    fun statusBarSpacer(modifier: Modifier = Modifier) {
        // On API 30 and later the spacer has zero height; below that it takes the status bar's top
        // inset.
        Spacer(
            modifier.height(
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                    WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
                else 0.dp
            )
        )
    }

    @JvmStatic
    fun getCameraAndMediaPermissions(): Array<String> {
        // On API 33 and later this gives READ_MEDIA_IMAGES, READ_MEDIA_VIDEO and CAMERA; on API 29
        // to 32 it gives READ_EXTERNAL_STORAGE and CAMERA.
        return getMediaPermissions(
            MediaPermission.IMAGES,
            MediaPermission.VIDEO
        ) + CAMERA
    }

    @Suppress("DEPRECATION")
    fun <T : Parcelable> getParcelableIntentExtra(
            intent: Intent?,
            name: String,
            parcelableClass: Class<T>
    ): T? {
        // A null intent returns null without reading anything. Below API 33, Class.cast passes a
        // missing extra through as null and throws ClassCastException if the stored value has
        // another type.
        return intent?.run {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                parcelableClass.cast(getParcelableExtra(name))
            } else {
                getParcelableExtra(name, parcelableClass)
            }
        }
    }

    @Suppress("DEPRECATION")
    fun <T : Parcelable> getParcelableBundleValue(bundle: Bundle?, name: String, parcelableClass: Class<T>): T? {
        return bundle?.run {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                parcelableClass.cast(getParcelable(name))
            } else {
                getParcelable(name, parcelableClass)
            }
        }
    }

    fun getBluetoothPermissions(): Array<String> {
        // API 31 and later request the two Bluetooth runtime permissions; earlier versions request
        // fine location instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                BLUETOOTH_SCAN,
                BLUETOOTH_CONNECT
            )
        } else {
            arrayOf(
                ACCESS_FINE_LOCATION
            )
        }
    }

    @Suppress("DEPRECATION")
    fun <T : Serializable> getSerializableIntentExtra(
        intent: Intent?,
        name: String,
        serializableClass: Class<T>
    ): T? {
        return intent?.run {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                serializableClass.cast(getSerializableExtra(name))
            } else {
                getSerializableExtra(name, serializableClass)
            }
        }
    }

    fun getMediaPermissions(vararg mediaPermissionType: MediaPermission): Array<String> {
        // The requested types matter only on API 33 and later, where an empty vararg yields an
        // empty array. On older versions the arguments are ignored.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mediaPermissionType.map { it.permission }.toTypedArray()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayOf(READ_EXTERNAL_STORAGE)
        } else {
            // Below API 29, both write and read storage are returned, whatever types were asked
            // for.
            arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        }
    }

    @Suppress("DEPRECATION")
    fun <T : Serializable> getSerializableBundleValue(bundle: Bundle?, name: String, serializableClass: Class<T>): T {
        // A missing bundle or value fails with a NullPointerException
        return bundle?.run {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                serializableClass.cast(getSerializable(name))
            } else {
                getSerializable(name, serializableClass)
            }
        } as T
    }

    fun <T : Parcelable> getParcelableIntentExtraOrThrow(
            intent: Intent?,
            name: String,
            parcelableClass: Class<T>
    ): T {
        // A null intent or an absent extra both end in a NullPointerException whose message names
        // the key.
        return getParcelableIntentExtra(intent, name, parcelableClass) ?: throwMissingParcelValue(name)
    }

    /**
     * The generic return type lets this call stand on the right of ?: for any expected type. It
     * never returns normally.
     */
    fun <T> throwMissingParcelValue(name: String?): T {
        throw NullPointerException("Failed to find parceled value for '$name'")
    }

    /**
     * Each constant carries the API 33 media permission that getMediaPermissions returns for it.
     */
    enum class MediaPermission(val permission: String) {
        IMAGES(READ_MEDIA_IMAGES),
        VIDEO(READ_MEDIA_VIDEO)
    }
}
