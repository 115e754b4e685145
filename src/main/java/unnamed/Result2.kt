/*
 * Holds either data or an error code with its cause, never both, and construction enforces this.
 */
package unnamed

sealed class Result2<out DATA : Any, out ERROR_CODE : Any, out ERROR : Throwable> private constructor(
    val data: DATA?,
    val errorCode: ERROR_CODE?,
    val error: ERROR?
) {
    constructor(data: DATA) : this(data, null, null)
    constructor(errorCode: ERROR_CODE, cause: ERROR) : this(null, errorCode, cause)

    /**
     * Both public constructors take non-null arguments, so this check only matters for calls to
     * the private constructor.
     */
    init {
        // Exactly one of data and errorCode must be set
        if (data != null && errorCode != null || data == null && errorCode == null) {
            throw IllegalAccessError("Illegal usage of the internal constructor")
        }
    }

    val isError: Boolean
        get() = !hasData

    val hasData: Boolean
        get() = data != null

    /**
     * Throws a NullPointerException on an error result, so check hasData first.
     */
    fun requireData(): DATA{
        return data!!
    }
}
