package unnamed

/**
 * Request that initiates BLE communication with two random values, serialized as "mRand1" and
 * "mRand2".
 */
internal data class InitiateBLECommunicationRequest(
  @field:rlf("mRand1") private val rand1: Int,
  @field:rlf("mRand2") private val rand2: Int
)
