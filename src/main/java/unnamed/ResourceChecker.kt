package unnamed

/** Tells a resource id from an arbitrary int: a resource id has a package and a type byte (0xPPTTEEEE). */
object ResourceChecker {
    @JvmStatic
    fun isValidResource(id: Int): Boolean = id ushr 24 != 0 && (id ushr 16) and 0xff != 0
}
