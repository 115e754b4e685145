package unnamed

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Records an error message that a screen shows the user: in the app log and in the crash
 * reporter's log (as DoorbellStreamActivity logs its unknown messages), so that a later report
 * carries it.
 */
object ErrorMessageHandler {
    private val LOG = LunaLoggerFactory.getLogger("ErrorMessageHandler")

    fun handle(message: String) {
        LOG.error(message)
        FirebaseCrashlytics.getInstance().log(message)
    }
}
