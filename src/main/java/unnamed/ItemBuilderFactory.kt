/*
 * Wraps the given ExpressionBuilder in a new ExpressionDsl on each call.
 */
package unnamed

internal object ItemBuilderFactory {
    internal fun createFrom(builder: ExpressionBuilder): ExpressionDsl {
        return ExpressionDsl(builder)
    }
}
