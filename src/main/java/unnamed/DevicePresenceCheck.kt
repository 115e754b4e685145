/*
 * Treats a wrapped result as present exactly when its isSuccess is true; the contained value is
 * not inspected.
 */
package unnamed

class DevicePresenceCheck {
  suspend fun checkPresence(wrapped: Result<*, *>): Boolean = wrapped.isSuccess
}
