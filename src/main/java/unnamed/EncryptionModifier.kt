/*
 * Acts as a BridgeCreator that rewrites a device's connection authentication so bridge data is
 * encrypted with a fixed AES key in CBC mode with PKCS5 padding, and keeps all other device data
 * unchanged.
 */
package unnamed

import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.wifi.setup.model.impl.BridgeDataEncrypter
import com.bradalia.luna.wifi.setup.model.impl.ConnectionAuthenticationImpl
import com.bradalia.luna.wifi.setup.model.impl.DeviceInfoImpl
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

class EncryptionModifier(
    private val api: AugustAPIClientWrapper,
) : BridgeCreator {

    override fun createBridge(deviceInfo: DeviceInfo): OperationOutcome<DeviceInfo, ModifyError, Throwable> {
        LOGGER.debug("Modifying encryption")
        // The cast throws ClassCastException for any DeviceInfo that is not a DeviceInfoImpl.
        val connectionAuth = (deviceInfo as DeviceInfoImpl).connectionAuthentication
        val newData = deviceInfo.copy(
            authentication = connectionAuth.copy(
                // The key is kept ROT13-scrambled in the source; unscrambled it is 32 hex digits,
                // a 16-byte AES key.
                encrypter = BridgeDataEncrypter(HexUtils.fromHex(AugustUtils.rot13("ns3rs70pp53n6o5r2889n33149os2q31")), "AES/CBC/PKCS5Padding"),
            ),
        )
        // Returns the modified copy as the outcome, because this path never builds a ModifyError.
        return OperationOutcome(newData)
    }

    companion object {
        private val LOGGER = LoggerProvider.getLogger(EncryptionModifier::class.java.simpleName)
    }
}
