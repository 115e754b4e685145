/*
 * Holds an item's index and optional key as a value whose equality, hash and text all depend on
 * both.
 */
package unnamed

class ItemPosition(
    val index: Int,
    val key: Any?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemPosition) return false

        if (index != other.index) return false
        if (key != other.key) return false

        return true
    }

    override fun hashCode(): Int {
        var result = index.hashCode()
        // A null key hashes as 0, so index 2 with a null key gives 2 * 31 + 0 = 62.
        result = 31 * result + (key?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ItemPosition(index=$index, key=$key)"
    }
}
