/*
 * Wraps a PerformanceMode with value equality: instances with equal modes compare equal and share
 * a hash code.
 */
package unnamed

class SupportedBridgeMode(val mode: PerformanceMode) : ClassKeyedProperty() {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SupportedBridgeMode) return false

    return mode == other.mode
  }

  override fun hashCode(): Int {
    return mode.hashCode()
  }

  override fun toString(): String {
    return "SupportedBridgeMode(mode=$mode)"
  }
}
