/*
 * Pairs a LockType with an active flag; equality compares both fields.
 */
package unnamed

data class EntryCodeManagementType(val typeName: LockType, val isActive: Boolean)
