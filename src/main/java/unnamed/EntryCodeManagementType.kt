package unnamed

/**
 * As a data class, equality and hashing use both typeName and isActive.
 */
internal data class EntryCodeManagementType(val typeName: LockType, val isActive: Boolean)
