/*
 * Presents a reflected Java constructor as a callable member. Its value parameters come from the
 * constructor's generic parameter types and parameter annotations, lined up with each other, and
 * its type parameters come from the constructor's own type variables.
 */
package unnamed

import java.lang.reflect.Constructor
import java.lang.reflect.Modifier

class JavaConstructorMember(val javaConstructor: Constructor<*>) :
    ReflectionMember(), CallableMember {

    override val constructor: Constructor<*>
        get() = javaConstructor

    override val parameters: List<ValueParameter>
        get() {
            val java = constructor
            val parameterTypes = java.genericParameterTypes

            if (parameterTypes.isEmpty()) {
                return emptyList()
            }

            // Constructors of inner classes take the outer instance as a leading parameter
            val paramAnnotations = if (java.declaringClass.let { it.declaringClass != null && !Modifier.isStatic(it.modifiers) }) {
                parameterTypes.drop(1).toTypedArray()
            } else {
                parameterTypes
            }

            // Annotation arrays are aligned to the types from the end. For example, three
            // annotation arrays and two types keep arrays one and two, dropping the leading one.
            // Fewer arrays than types is treated as a broken signature.
            val realAnnotations = java.parameterAnnotations.let {
                if (it.size < paramAnnotations.size) throw IllegalStateException("Illegal generic signature: $java")
                if (it.size > paramAnnotations.size) it.copyOfRange(it.size - paramAnnotations.size, it.size) else it
            }

            return computeValueParameters(paramAnnotations, realAnnotations, java.isVarArgs)
        }

    override val typeParameters: List<TypeVariableParameter>
        get() = constructor.typeParameters.map { TypeVariableParameter(it) }
}
