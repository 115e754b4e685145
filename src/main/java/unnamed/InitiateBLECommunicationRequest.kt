package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Request that initiates BLE communication with two random values, serialized as "mRand1" and
 * "mRand2".
 */
internal data class InitiateBLECommunicationRequest(
  @field:SerializedName("mRand1") private val rand1: Int,
  @field:SerializedName("mRand2") private val rand2: Int
)
