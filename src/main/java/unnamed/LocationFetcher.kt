package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import io.reactivex.Single

/**
 * The phone's current location, once, from Play services' fused location provider. The caller
 * holds the location permission; requestCode names the caller's request in the error when no fix
 * is found.
 */
class LocationFetcher private constructor() {

    @SuppressLint("MissingPermission")
    fun requestLocation(context: Context, requestCode: Int): Single<Location> = Single.create { emitter ->
        LocationServices.getFusedLocationProviderClient(context)
            .getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
            .addOnSuccessListener { location ->
                if (location != null) {
                    emitter.onSuccess(location)
                } else {
                    emitter.tryOnError(IllegalStateException("No location fix for request $requestCode"))
                }
            }
            .addOnFailureListener { emitter.tryOnError(it) }
    }

    companion object {
        private val instance = LocationFetcher()

        @JvmStatic
        fun getInstance(): LocationFetcher = instance
    }
}
