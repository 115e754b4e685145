/*
 * Describes a callable element that exposes its name, parameters, return type, type parameters and
 * modifiers, and can be invoked by position or by parameter map.
 */
package unnamed

interface ReflectFunction<out R> : KAnnotatedElement {

    fun call(vararg args: Any?): R

    fun callBy(args: Map<KParameter, Any?>): R

    val name: String

    val parameters: List<KParameter>

    val returnType: KType

    val typeParameters: List<KTypeParameter>

    val visibility: KVisibility?

    val isAbstract: Boolean

    val isFinal: Boolean

    val isOpen: Boolean

    val isSuspend: Boolean

}
