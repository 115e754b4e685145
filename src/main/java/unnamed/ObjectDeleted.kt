package unnamed

/**
 * object has been deleted.
 */
data class ObjectDeleted(val deletedObjects: List<Any>) : ObjectChange()
