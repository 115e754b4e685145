/*
 * Holds an element's type, reflection annotations, optional name and vararg flag, all fixed at
 * construction. Annotation queries go through ReflectAnnotations, and the element never reports
 * itself as deprecated.
 */
package unnamed

import java.lang.annotation.Annotation

internal class z9e(
    type: x9e,
    reflectAnnotations: Array<Annotation>,
    name: String?,
    vararg: Boolean
) : AbstractScreenBase(), Preference {
    private val type: x9e
    private val reflectAnnotations: Array<Annotation>
    private val name: String?
    private val isVararg: Boolean

    init {
        this.type = type
        this.reflectAnnotations = reflectAnnotations
        this.name = name
        isVararg = vararg
    }

    override fun getName(): lec? {
        // A null name stays null; otherwise the string is converted through lec.n.
        return if (name != null) lec.n(name) else null
    }

    override fun getType(): x9e {
        return type
    }

    /**
     * Reports the vararg flag, which toString also uses to add the "vararg " prefix.
     */
    override fun isEnabled(): Boolean {
        return isVararg
    }

    override fun getAnnotations(): List<AnnotationWrapper> {
        return ReflectAnnotations.getAnnotations(reflectAnnotations)
    }

    override fun findAnnotation(fqName: ok7): AnnotationWrapper? {
        return ReflectAnnotations.findAnnotation(reflectAnnotations, fqName)
    }

    override fun isDeprecated(): Boolean {
        return false
    }

    /**
     * Produces "z9e: vararg <name>: <type>" for a vararg element, and a null name appears as
     * "null".
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(z9e::class.java.getName())
        sb.append(": ")
        if (isEnabled()) sb.append("vararg ")
        sb.append(getName())
        sb.append(": ")
        sb.append(getType())
        return sb.toString()
    }
}
