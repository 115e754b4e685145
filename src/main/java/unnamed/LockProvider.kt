/*
 * Declares a lookup from a string lock id to a nullable HandshakeSlot.
 */
package unnamed

interface LockProvider {
  fun getLock(lockId: String): HandshakeSlot?
}
