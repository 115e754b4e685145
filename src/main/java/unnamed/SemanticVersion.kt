package unnamed

class SemanticVersion(val major: Int, val minor: Int, val patch: Int) : Comparable<SemanticVersion> {

  /**
   * Patch defaults to 0.
   */
  constructor(major: Int, minor: Int) : this(major, minor, 0)

  /**
   * Each component takes one byte, so 1.2.3 packs to 0x010203 = 66051.
   */
  private val code = packVersion(major, minor, patch)

  /**
   * Codes stay within 0..0xFFFFFF, so this subtraction cannot overflow. It orders by major, then
   * minor, then patch.
   */
  override fun compareTo(other: SemanticVersion): Int = this.code - other.code

  fun packVersion(major: Int, minor: Int, patch: Int): Int {
    require(major in 0..0xFF && minor in 0..0xFF && patch in 0..0xFF) { "Version components are out of range: $major.$minor.$patch" }
    return major.shl(16) + minor.shl(8) + patch
  }

  override fun equals(other: Any?): Boolean =
    if (this === other) true else if (other !is SemanticVersion) false else code == other.code

  override fun hashCode(): Int = code

  override fun toString(): String = "$major.$minor.$patch"

  companion object {
    /** The version of a firmware reported as "unknown": 0.0.0, below every parsed version. */
    @JvmField
    val UNKNOWN: SemanticVersion = SemanticVersion(0, 0, 0)

    /**
     * Reads "major.minor" or "major.minor.patch" firmware text; null when the text is not such a
     * version or a part is out of the 0..255 range packVersion takes.
     */
    fun parse(value: String): SemanticVersion? {
      val parts = value.split('.').map { it.toIntOrNull() ?: return null }
      if (parts.size !in 2..3 || parts.any { it !in 0..0xFF }) return null
      return SemanticVersion(parts[0], parts[1], parts.getOrElse(2) { 0 })
    }
  }
}
