package unnamed

import com.bradalia.luna.exception.NetworkException
import com.bradalia.luna.exception.NoDeviceConnectionException
import com.tallevo.device.communication.exception.DeviceCommandResultTimeoutException
import com.tallevo.device.communication.exception.DeviceConnectionException
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Sorts a credential sync failure (PandoraExternalCredentialDriver.syncCredential): fatal when the
 * lock or the server refused the change, so the pending change is rolled back; a missing or lost
 * connection, a network error, an unanswered command or a cancellation is not, and the pending
 * change stays for the next sync.
 */
object ExceptionClassifier {
    fun isFatal(e: Throwable): Boolean =
        !(e is DeviceConnectionException || e is NoDeviceConnectionException || e is NetworkException ||
            e is IOException || e is DeviceCommandResultTimeoutException || e is CancellationException)
}
