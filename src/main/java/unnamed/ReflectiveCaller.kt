/*
 * Wraps a reflected Method as a callable declaration. One subclass invokes it on a receiver fixed
 * at construction, and the other takes the receiver from the first call argument. Both run
 * checkArgs before calling through invokeMethod.
 */
package unnamed

import java.lang.reflect.Method
import java.lang.reflect.Type

sealed class ReflectiveCaller(
    private val method: Method,
    override val parameterTypes: List<Type>
) : CallableDeclaration<Method?> {

    override val target: Method?
        get() = null

    override val returnType: Type = method.returnType

    fun invokeMethod(instance: Any?, args: Array<Any?>): Any? = method.invoke(instance, *args)

    /**
     * Parameter types are empty because the receiver is already bound, so every argument goes
     * straight to the method.
     */
    class BoundReflectiveCaller(unboxMethod: Method, val boundReceiver: Any? )
        : ReflectiveCaller(unboxMethod, parameterTypes = emptyList()), BoundCaller {
        override fun call(args: Array<Any?>): Any? {
            checkArgs(args)
            return invokeMethod(boundReceiver, args)
        }
    }
    /**
     * The declaring class is the only declared parameter type, so the receiver counts as the first
     * argument.
     */
    class UnboundReflectiveCaller(unboxMethod: Method) : ReflectiveCaller(unboxMethod, parameterTypes = listOf(unboxMethod.declaringClass)) {
        override fun call(args: Array<Any?>): Any? {
            checkArgs(args)
            val instance = args[0]
            // The first argument is the receiver; the rest are passed on
            return invokeMethod(instance, if (args.size <= 1) emptyArray() else args.copyOfRange(1, args.size))
        }
    }
}
