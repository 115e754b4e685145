/*
 * Pairs a slot number with the handshake key bytes for that slot.
 */
package unnamed

class HandshakeSlot(val slot: Int, val handshakeKey: ByteArray)
