/*
 * Pairs an integer type with an untyped data value; equality compares both.
 */
package unnamed

data class LockListItem(
    val type : Int,
    val data: Any
)
