/*
 * Builds a Result from the data alone, or from Unit paired with a Throwable cause.
 */
package unnamed

internal class StateFlow<DATA> : Result<DATA, Unit, Throwable> {
    constructor (data: DATA) : super(data)
    constructor (cause: Throwable) : super((Unit), cause)
}
