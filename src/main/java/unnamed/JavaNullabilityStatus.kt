/*
 * Holds a strictness level before and after a version, with equality, hashing and printing over
 * all three fields, as a data class would.
 */
package unnamed

class JavaNullabilityStatus(
    val reportLevelBefore: StrictnessMode,
    val sinceVersion: SemanticVersion? = SemanticVersion(1, 0),
    val reportLevelAfter: StrictnessMode = reportLevelBefore,
) {
    companion object {
        val DEFAULT = JavaNullabilityStatus(StrictnessMode.STRICT)
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JavaNullabilityStatus) return false
        if (reportLevelBefore != other.reportLevelBefore) return false
        if (sinceVersion != other.sinceVersion) return false
        return reportLevelAfter == other.reportLevelAfter
    }

    override fun hashCode(): Int {
        var result = reportLevelBefore.hashCode()
        // A null version adds 0 to the hash.
        result = 31 * result + (sinceVersion?.hashCode() ?: 0)
        result = 31 * result + reportLevelAfter.hashCode()
        return result
    }

    override fun toString(): String {
        return "JavaNullabilityAnnotationsStatus(reportLevelBefore=$reportLevelBefore, sinceVersion=$sinceVersion, reportLevelAfter=$reportLevelAfter)"
    }
}
