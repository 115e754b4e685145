package unnamed

/**
 * Callers must handle a null result for an unmatched classId.
 */
interface Provider3 {
    /**
     * Returns the matching [ti3] instance, or `null` if there is none.
     */
    fun create(classId: m59): ti3?
}
