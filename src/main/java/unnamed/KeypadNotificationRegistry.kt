package unnamed

import com.bradalia.ble2.proto.keypad.KeypadConstants.AkParam
import com.tallevo.device.communication.notification.CancelRegisterFingerprintResultNotification
import com.tallevo.device.communication.notification.RegisterFingerprintResultNotification
import com.tallevo.device.communication.notification.RemoveFingerprintResultNotification

/**
 * Which notification a keypad's JSON reply is (KeypadBleNotificationDeserializer): the keypad names
 * the command it answers by number, the ordinal of the parameter (KeypadConstants.AkParam, as
 * Keypad.java matches its replies). The fingerprint commands answer with their result
 * notifications (the ones RegisterFingerprintCommand and RemoveFingerprintCommand await).
 */
object KeypadNotificationRegistry {
    val commandTypes: Map<Int, Class<out Notification>> = mapOf(
        AkParam.AK_FINGERPRINT_REGISTER.ordinal to RegisterFingerprintResultNotification::class.java,
        AkParam.AK_REGISTER_FINGERPRINT_CANCEL.ordinal to CancelRegisterFingerprintResultNotification::class.java,
        AkParam.AK_FINGERPRINT_REMOVE.ordinal to RemoveFingerprintResultNotification::class.java,
    )
}
