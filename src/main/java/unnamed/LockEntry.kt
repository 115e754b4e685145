/*
 * A list item for a lock, holding its id, its name and a selection flag that can be changed.
 */
package unnamed

class LockEntry(
  val lockId: String,
  val lockName: String,
  var isSelected: Boolean
) : ListItem
