package unnamed

import com.bradalia.luna.model.Keypad
import io.reactivex.Flowable

/** Opens a keypad's OTA (version 2) connection for Keypad.installFirmware; emits the keypad once it is open. */
interface OtaConnectionProvider {
    fun openOtaConnection(keypad: Keypad): Flowable<Keypad>
}
