/*
 * Metadata version numbers built on BinaryVersion, with compatibility rules. isCompatibleWith
 * passes the given version through coerceToCompatible using this instance's strictSemantics flag.
 * It then reports compatible when this version is not newer than the result.
 */
package unnamed

class MetadataVersion(
        versionArray: IntArray,
        private val strictSemantics: Boolean,
) : BinaryVersion(*versionArray) {

    constructor(vararg numbers: Int) : this(numbers, false)

    fun isCompatibleWith(
            metadataVersionFromLanguageVersion: MetadataVersion
    ): Boolean
    {
        return isCompatibleVersion(metadataVersionFromLanguageVersion.coerceToCompatible(strictSemantics))
    }

    // Versions 1.0 and 0.x are never treated as compatible.
    fun isCompatibleVersion(version: MetadataVersion): Boolean {
        // Only major and minor are compared: 2.1.5 against 2.2.0 is not greater, so it is
        // compatible.
        return if (major == 1 && minor == 0) false
        else if (major == 0) false
        else !isGreaterThan(version)
    }

    fun isStrictSemantics(): Boolean {
        return strictSemantics
    }

    // Caps this version at the current version (strict) or the next minor version.
    fun coerceToCompatible(strict: Boolean): MetadataVersion {
        val limit = if (strict) INSTANCE else NEXT_MINOR_VERSION
        // With strict false the limit is 2.2.0: 2.1.0 becomes 2.2.0, while 2.5.0 is returned
        // unchanged.
        return if (!limit.isGreaterThan(this)) this else limit
    }

    fun isGreaterThan(other: MetadataVersion): Boolean {
        return major > other.major || major == other.major && minor > other.minor
    }

    fun getNextMinorVersion(): MetadataVersion {
        // 1.9 rolls over to 2.0.0 rather than 1.10, and other versions bump the minor number and
        // reset the patch to 0.
        if (major == 1 && minor == 9) return MetadataVersion(2, 0, 0)
        return MetadataVersion(major, minor + 1, 0)
    }

    companion object {
        @JvmField
        val INSTANCE = MetadataVersion(2, 1, 0)

        @JvmField
        val NEXT_MINOR_VERSION = INSTANCE.getNextMinorVersion()

        @JvmField
        val EMPTY = MetadataVersion()
    }
}
