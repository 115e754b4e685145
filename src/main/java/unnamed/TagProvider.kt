package unnamed

/**
 * Its single member is release(), and the interface says nothing about repeated calls.
 */
interface TagProvider {
    fun release()
}
