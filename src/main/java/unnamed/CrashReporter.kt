package unnamed

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Reports a fatal error to the crash reporting service, as Luna's Rx error handler does. */
object CrashReporter {
    @JvmStatic
    fun report(error: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(error)
    }
}
