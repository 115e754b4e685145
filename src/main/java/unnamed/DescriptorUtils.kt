/*
 * Helpers that collect a LockNode's child names and turn a nullable list into an array.
 */
package unnamed

internal val EMPTY_ARRAY = arrayOf<LockNode>()

internal fun LockNode.namesOf(): Set<String> {
	if (this is NameSetProvider) return names()

	return HashSet<String>(count).apply {
		repeat(count) { index ->
			add(getChildName(index))
		}
	}
}

internal fun List<LockNode>?.toArray2(): Array<LockNode> {
	// Null and empty lists both return the shared EMPTY_ARRAY.
	return (takeIf { !it.isNullOrEmpty() }
		?.toTypedArray()
			?: EMPTY_ARRAY)
}
