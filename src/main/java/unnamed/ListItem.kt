package unnamed

/**
 * A row of a selectable list (LockEntry is one). It declares no members: no file reads one
 * through this type.
 */
interface ListItem
