/*
 * Translates Java annotation meta-arguments into Kotlin-side values. Retention enum names map to
 * RetentionMode entries, and target enum names map to sets of tw9 kinds; each result is wrapped as
 * an EnumEntryValue. mapRetentionArgument yields one entry or null, while mapTargetArguments
 * gathers every target into one ComputedTypeValue. getTargetAnnotationType resolves a parameter's
 * type from a class looked up in the module.
 */
package unnamed

import java.util.EnumSet

object AnnotationTargetArgumentMapper {

    /**
     * PACKAGE maps to an empty set, so it adds no kinds. METHOD fans out to three kinds and TYPE
     * to two.
     */
    private val javaTargetToKotlinTargets: Map<String, EnumSet<tw9>?> = mapOf<String, EnumSet<tw9>?>(
        "PACKAGE" to EnumSet.noneOf(tw9::class.java),
        "TYPE" to EnumSet.of(tw9.CLASS, tw9.FILE),
        "ANNOTATION_TYPE" to EnumSet.of(tw9.ANNOTATION_CLASS),
        "TYPE_PARAMETER" to EnumSet.of(tw9.TYPE_PARAMETER),
        "FIELD" to EnumSet.of(tw9.FIELD),
        "LOCAL_VARIABLE" to EnumSet.of(tw9.LOCAL_VARIABLE),
        "PARAMETER" to EnumSet.of(tw9.VALUE_PARAMETER),
        "CONSTRUCTOR" to EnumSet.of(tw9.CONSTRUCTOR),
        "METHOD" to EnumSet.of(tw9.FUNCTION, tw9.PROPERTY_GETTER, tw9.PROPERTY_SETTER),
        "TYPE_USE" to EnumSet.of(tw9.TYPE)
    )

    /**
     * Java CLASS retention corresponds to BINARY. Any other name misses the map and gives null.
     */
    private val javaRetentionToKotlin: Map<String, RetentionMode?> = mapOf<String, RetentionMode?>(
        "RUNTIME" to RetentionMode.RUNTIME,
        "CLASS" to RetentionMode.BINARY,
        "SOURCE" to RetentionMode.SOURCE
    )

    fun getTargetAnnotationType(module: DeclarationDescriptor2): TypeDescriptor2 {
        return resolveTargetAnnotationType(module)
    }

    private fun resolveTargetAnnotationType(module: DeclarationDescriptor2): TypeDescriptor2 {
        val parameterName = e59.d()
        val targetClass = module.module.resolveClass(gkg.a.G)

        val targetAnnotation = AnnotationResolver.findParameter(parameterName, targetClass)

        // Used when the parameter is not found or has no type.
        return targetAnnotation?.type ?: cq6.d(
            bq6.UNMAPPED_ANNOTATION_TARGET_TYPE,
        )
    }

    fun mapRetentionArgument(argument: Named?): ObservableValue<*>? {
        val enumValue = (argument as? EnumValueOwner)
        if (enumValue != null) {
            val enumValueLiteralName = enumValue.entryName()
            // A null or unknown entry name misses the map, so the method returns null.
            val retention = this.javaRetentionToKotlin[enumValueLiteralName?.e()]

            if (retention != null) {
                val classId = aj3.c(gkg.a.J)
                val identifier = lec.o(retention.name)

                return EnumEntryValue(classId, identifier)
            }
        }
        return null
    }

    /**
     * Unknown or null names give an empty set instead of null, so callers can addAll without
     * checks.
     */
    private fun getTargetKinds(name: String?): Set<tw9> {
        val kotlinTargets = javaTargetToKotlinTargets.get(name)

        return kotlinTargets ?: emptySet()
    }

    fun mapTargetArguments(arguments: List<Named>): ObservableValue<*> {
        // Arguments that are not enum values are dropped silently.
        val enumValueLiterals = arguments.filterIsInstance<EnumValueOwner>()

        // Duplicates are kept. For example, TYPE given twice yields CLASS, FILE, CLASS, FILE.
        val values = mutableListOf<tw9>()
        enumValueLiterals.forEach {
            val enumTargetName = it.entryName()
            val kotlinTargets = getTargetKinds(enumTargetName?.e())
            values.addAll(kotlinTargets)
        }

        val entryValues = values.map { EnumEntryValue(aj3.c(gkg.a.I), lec.o(it.name)) }
        return ComputedTypeValue(entryValues, TargetTypeComputer)
    }

}
