/*
 * Asks each handler from getHandlers in order and returns the first matching handler's check
 * result, or OperationResult.Empty when none match.
 */
package unnamed

internal abstract class FunctionResolver {
    abstract fun getHandlers(): List<FunctionMatcher>

    fun resolveFunction(functionDescriptor: ExtendableFactory): OperationResult {
        for (handler in getHandlers()) {
            if (handler.matches(functionDescriptor)) {
                return handler.check(functionDescriptor)
            }
        }
        return OperationResult.Empty
    }
}
