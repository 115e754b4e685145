/*
 * Wraps a nullable ConnectivityContainer with value equality: holders are equal when their traits
 * are equal, and a null trait hashes to 0.
 */
package unnamed

/**
 * Holds a possibly null [trait].
 */
internal class TraitHolder(val trait: ConnectivityContainer?) {

  override fun equals(other: Any?): Boolean {
    return other is TraitHolder && trait == other.trait
  }

  override fun hashCode(): Int {
    return trait?.hashCode() ?: 0
  }

  override fun toString(): String {
    return "TraitHolder(trait=$trait)"
  }

  companion object {
    fun of(trait: ConnectivityContainer?) = TraitHolder(trait)
  }
}
