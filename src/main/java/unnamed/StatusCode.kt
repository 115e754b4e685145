/*
 * Numeric status codes; byCode looks one up and gives null for unlisted numbers.
 */
package unnamed

internal enum class StatusCode(val code: Int) {
    OK(0),
    ILLEGAL_STATE(3),
    INVALID_IMAGE(5),
    MORE_DATA(7),
    TOO_MUCH_DATA(13),
    UNKNOWN(-1);


    companion object {
        val byCode: Map<Int, StatusCode> = entries.associateBy(StatusCode::code)
    }
}
