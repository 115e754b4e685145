package unnamed

import androidx.annotation.NonNull

/**
 * Key backed by a [StringIdFactory] built from [key]. Keys with the same [key] are equal.
 *
 * @param id - id that is passed into [StringIdFactory]
 */
class StringIdKey(
  @NonNull id: String
) : FragmentFactoryHolder<Any?>(StringIdFactory(id)) {
  val key: String

  /**
   * Equality and hashCode use only key, so two keys built from the same id are interchangeable in
   * maps and sets.
   */
  override fun equals(o: Any?): Boolean {
    if (this === o) return true
    if (o !is StringIdKey) return false
    return key == o.key
  }

  override fun hashCode(): Int {
    return key.hashCode()
  }

  init {
    this.key = id
  }
}
