package unnamed

/**
 * A version made of MAJOR, MINOR and PATCH numbers, optionally followed by additional components.
 *
 * Additional components can be used as well, but will be ignored by compatibility check.
 */
abstract class BinaryVersion {
    val numbers: IntArray
    val major: Int
    val minor: Int
    val patch: Int

    /** Components after the PATCH number. */
    val extraComponents: List<Int>

    /**
     * Wrapper class for binary versions.
     *
     * @param numbers numbers of version in format MAJOR, MINOR, PATCH.
     *   Numbers after PATCH are kept as extra components. Maximum length is 1024.
     */
    constructor(vararg numbers: Int) {
        this.numbers = numbers
        // Missing components default to -1. For example, BinaryVersion(1) gives major 1, minor -1
        // and patch -1.
        this.major = numbers.getOrElse(0) { -1 }
        this.minor = numbers.getOrElse(1) { -1 }
        this.patch = numbers.getOrElse(2) { -1 }

        this.extraComponents =
            when {
                numbers.size > 3 -> {
                    // The length limit is checked only when extra components exist.
                    require(numbers.size <= MAX_COMPONENTS_LENGTH) {
                        "BinaryVersion with length more than $MAX_COMPONENTS_LENGTH are not supported. " +
                            "Provided length ${numbers.size}."
                    }
                    // Copies the tail, so 1.2.3.4.5 gives extraComponents [4, 5].
                    numbers.asList().subList(3, numbers.size).toList()
                }
                else -> listOf()
            }
    }

    /**
     * @param major number of MAJOR component.
     * @param minor number of MINOR component.
     * @param patch number of PATCH component.
     * @return true if current version of module equals or is higher to the specified version; otherwise false.
     */
    fun isAtLeast(major: Int, minor: Int, patch: Int): Boolean {
        if (this.major > major) return true
        if (this.major < major) return false
        if (this.minor > minor) return true
        if (this.minor < minor) return false
        return this.patch >= patch
    }

    /**
     * @return true if current version of module equals or is higher to the specified version; otherwise false.
     */
    fun isAtLeastVersion(version: BinaryVersion): Boolean {
        return isAtLeast(version.major, version.minor, version.patch)
    }

    /**
     * @param major number of MAJOR component.
     * @param minor number of MINOR component.
     * @param patch number of PATCH component.
     * @return true if current version of module is lower or equals to the specified version; otherwise false.
     */
    fun isAtMost(major: Int, minor: Int, patch: Int): Boolean {
        if (this.major < major) return true
        if (this.major > major) return false
        if (this.minor < minor) return true
        if (this.minor > minor) return false
        return this.patch <= patch
    }

    open override fun equals(other: Any?): Boolean {
        // Requires the same concrete class, and the raw numbers array is not compared. So [1, 2]
        // equals [1, 2, -1].
        if (other == null || this::class != other::class) return false
        other as BinaryVersion
        return major == other.major &&
            minor == other.minor &&
            patch == other.patch &&
            extraComponents == other.extraComponents
    }

    override fun hashCode(): Int {
        // Uses +=, so each step adds 32 * result plus the next field. This still agrees with
        // equals.
        var result = major
        result += 31 * result + minor
        result += 31 * result + patch
        result += 31 * result + extraComponents.hashCode()
        return result
    }

    override fun toString(): String {
        val versionPrefix =
            numbers.takeWhile { it != -1 }.ifEmpty { return "unknown" }.joinToString(".")
        return versionPrefix
    }

    /**
     * Checks that this version is compatible with [ourVersion]: the MAJOR components are equal and
     * this MINOR component is not higher. Versions with MAJOR 0 are compatible only if their MINOR
     * components are equal.
     */
    fun isCompatibleWith(ourVersion: BinaryVersion): Boolean {
        // For example, 0.3 is compatible only with 0.3, while 1.2 is compatible with 1.5 but not
        // with 1.1 or 2.0.
        return if (major == 0) ourVersion.major == 0 && minor == ourVersion.minor
        else major == ourVersion.major && minor <= ourVersion.minor
    }

    companion object {
        private const val MAX_COMPONENTS_LENGTH = 1024
    }
}
