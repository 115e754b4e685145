package unnamed

/**
 * A value that may be missing, where a holder takes no null (LiveData values, Rx items): the entry
 * code screens pass the loaded credentials in it, and an empty one stands for "nothing yet".
 * (unnamed/ValueWrapper3.kt is a kotlin-reflect constant-value copy under the same name; it stays
 * with the library copies.)
 */
class ValueWrapper<T> @JvmOverloads constructor(val value: T? = null) {
    fun isEmpty(): Boolean = value == null
}
