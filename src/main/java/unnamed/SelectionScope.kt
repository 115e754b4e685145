/*
 * Lists four selection scopes: start, end, any and select-all.
 */
package unnamed

enum class SelectionScope {
    START,

    END,

    ANY,

    SELECT_ALL,
}
