/*
 * Describes a callable with no parameters and a void return type. Calling it with any arguments
 * always throws UnsupportedOperationException.
 */
package unnamed

import java.lang.reflect.Type

internal object VoidCallable : CallableDeclaration<Any?> {
    override val channelType: Void? get() = null
    override val returnType: Type get() = Void.TYPE
    override val parameterTypes: List<Type> get() = emptyList()
    override fun call(args: Array<Any?>): Any? = throw UnsupportedOperationException("call/callBy are not supported for this declaration.")
}
