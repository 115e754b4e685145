package unnamed

import org.json.JSONObject

/**
 * Sends the initial and final handshake packets.
 */
internal interface HandshakeSender {
  /** Sends the initial handshake packet. */
  @Throws(InterruptedException::class)
  fun sendHandshakeInitialPacket(packet: ByteArray, frontOfQueue: Boolean = false): JSONObject

  /** Sends the final handshake packet. */
  @Throws(InterruptedException::class)
  fun sendHandshakeFinalPacket(packet: ByteArray, frontOfQueue: Boolean = false): JSONObject
}
