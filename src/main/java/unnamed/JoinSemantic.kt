/*
 * Lists the join modes a ParallelFlow can carry: JsWhenAllFinished or JsUnspecified.
 */
package unnamed

enum class JoinSemantic {
    JsWhenAllFinished,
    JsUnspecified
}
