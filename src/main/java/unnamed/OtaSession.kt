package unnamed

import com.bradalia.luna.model.Keypad
import io.reactivex.Flowable

/**
 * The OTA connection a keypad firmware update holds (the screen hands it to Keypad.installFirmware):
 * opens the keypad's OTA v2 connection, and [cancel] releases it when the screen goes away.
 */
class OtaSession : OtaConnectionProvider {
    private var keypad: Keypad? = null

    override fun openOtaConnection(keypad: Keypad): Flowable<Keypad> {
        this.keypad = keypad
        return keypad.openOtaConnection()
    }

    /** Releases the OTA connection opened through this session, if any. */
    fun cancel() {
        keypad?.closeOtaV2Connection()
        keypad = null
    }
}
