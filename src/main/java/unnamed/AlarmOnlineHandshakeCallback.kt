/*
 * Runs the server side of a two-step secure Bluetooth handshake by relaying values through the
 * injected AlarmHubService. beginSecureConnection sends two random numbers and returns the key
 * from the reply. finalizeSecureConnection then submits the device's response and returns the
 * session key. Any non-success result throws IllegalStateException.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.ble2.AugustEncryptionV2
import com.bradalia.luna.utils.Result

@StabilityInferred(parameters = 0)
class AlarmOnlineHandshakeCallback : AugustEncryptionV2.HttpInterface {
  init {
    // The injection must set repository here; reading the lateinit field before it is set throws.
    AppComponent.get().inject(this)
  }

  lateinit var repository: AlarmHubService

  override suspend fun beginSecureConnection(
    deviceSerialNumber: String,
    mRand1: Int,
    mRand2: Int,
  ): String {
    val requestResult = this.repository.sendDeviceCommand(
      InitiateBleCommunicationRequest(mRand1, mRand2),
      deviceSerialNumber,
    )
    return when {
      // The success value is cast straight to InitiateBleCommunicationResponse, so a success
      // holding any other type throws ClassCastException.
      requestResult is Result.Success -> {
        (requestResult.value as InitiateBleCommunicationResponse).key
      }
      else -> {
        error("Failed to begin secure connection")
      }
    }
  }

  override suspend fun finalizeSecureConnection(deviceSerialNumber: String, responseBytes: String):
      String {
    val sessionKeyResponse = repository.submitDeviceBleResponse(
      SessionKeyRequest(responseBytes),
      deviceSerialNumber,
    )
    return when (sessionKeyResponse) {
      is Result.Success -> (sessionKeyResponse.value as SessionKeyResponse).sessionKey
      else -> error("Failed to retrieve session key")
    }
  }
}
