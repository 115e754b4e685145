package unnamed

/** Supported schema versions, identified by their version byte */
enum class SchemaVersion(val versionByte: Byte) {
  V1(1);

  companion object Companion {
    /**
     * Returns null for any version byte that no entry declares.
     */
    fun fromVersionByte(byte: Byte): SchemaVersion? = entries.firstOrNull { it.versionByte == byte }
  }
}
