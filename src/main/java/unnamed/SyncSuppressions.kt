package unnamed

import androidx.collection.ArraySet

/**
 * Active sync suppressions and the subjects they cover.
 * @property suppressions suppressions currently in effect
 * @property subjects subjects covered by the suppressions; a null entry covers every subject
 */
internal open class SyncSuppressions private constructor(
        val suppressions: List<TaggedEntity>,
        val subjects: Set<SyncScope?>,
) {

    object None : SyncSuppressions(emptyList(), emptySet()) {
        override fun toString(): String = "NONE"
    }

    fun matches(subject: SyncScope): Boolean {
        return subjects.contains(subject) || subjects.contains(null)
    }

    operator fun plus(suppression: TaggedEntity): SyncSuppressions {
        // The list keeps duplicates and minus drops only the first match, so a suppression added
        // twice needs two removals.
        val current = suppressions + suppression
        suppression.tags.let { added ->
            return SyncSuppressions(
                    suppressions = current,
                    subjects = if (added == null) subjects + null else subjects + added
            )
        }
    }

    operator fun minus(suppression: TaggedEntity): SyncSuppressions {
        val current = suppressions - suppression
        // Removing the last suppression returns the shared None, never a new empty instance.
        if (current.isEmpty()) {
            return None
        }
        // Subjects are rebuilt from the remaining suppressions; no tags means all subjects
        val currentSubjects = ArraySet<SyncScope?>()
        // Rebuilt rather than subtracting the removed tags, so subjects still covered by another
        // suppression stay in place.
        for (involved in current) {
            currentSubjects += involved.tags ?: setOf(null)
        }
        return SyncSuppressions(current, currentSubjects)
    }

    override fun toString(): String {
        val tags = suppressions.joinToString { it.tag }
        return "SyncSuppressions(count=${suppressions.size}, subjects=$subjects, tags=$tags)"
    }
}
