/*
 * Declares a suspending interceptor that turns a chain's LoadRequest and Size2 into an
 * ItemDescriptor.
 */
package unnamed

interface RequestInterceptor {
    suspend fun intercept(chain: InterceptChain): ItemDescriptor

    interface InterceptChain {
        val request: LoadRequest

        val size: Size2
    }
}
