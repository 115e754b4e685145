/*
 * Describes a tree node with a kind, a name and indexed children, unselected by default.
 */
package unnamed

interface LockNode {
    val kind: ObjectBase

    val name: String

    fun getChild(index: Int): LockNode

    fun getChildName(index: Int): String

    fun getCount(): Int

    fun isSelected(): Boolean = false
}
