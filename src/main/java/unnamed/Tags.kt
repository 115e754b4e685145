/*
 * Wraps a class-keyed map; equality, hashing and toString all delegate to that map.
 */
package unnamed

class Tags(val tags: Map<Class<*>, Any>) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    return (other is Tags && tags == other.tags)
  }

  override fun hashCode(): Int {
    return tags.hashCode()
  }

  override fun toString(): String {
    return "Tags(tags=$tags)"
  }

  companion object {
    @JvmField
    val EMPTY = Tags(mapOf())

    /**
     * Unlike the constructor, fromMap passes the map through toImmutableMap first.
     */
    fun fromMap(tags: Map<Class<*>, Any>): Tags = Tags(tags.toImmutableMap())
  }
}
