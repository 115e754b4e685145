/*
 * The default a yields null when b accepts the descriptor, otherwise getDescription().
 */
package unnamed

interface ca3 {
    fun b(functionDescriptor: nn7): Boolean

    fun getDescription(): String

    fun a(functionDescriptor: nn7): String? =
        if (b(functionDescriptor)) null else getDescription()
}
