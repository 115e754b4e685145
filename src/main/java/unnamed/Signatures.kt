/*
 * Builds method signatures: the name, then parameter descriptors unseparated inside parentheses,
 * then the return type's descriptor.
 */
package unnamed

import java.lang.reflect.Method

public fun Class<*>.classSignature(): CharSequence = classDescriptor()

public val Method.methodSignature: String get() = buildString {
    append(name)
    append(parameterTypes.joinToString(prefix = "(", postfix = ")", separator = "") {
        it.classDescriptor()
    })
    returnType.classSignature().let(this::append)
}
