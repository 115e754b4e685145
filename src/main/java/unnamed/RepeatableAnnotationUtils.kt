/*
 * Holds a fixed set of annotation class ids and a repeatable-annotation id built from od9 names.
 * It checks a binary class for one marker annotation by visiting the class's annotations.
 */
package unnamed

object RepeatableAnnotationUtils {

    val annotationClassIds: Set<ClassId>
    val repeatableAnnotationId: ClassId

    init {
        // mapTo with a LinkedHashSet keeps declaration order and drops duplicates while converting
        // each top-level name to a ClassId.
        annotationClassIds = listOf(
            od9.a,
            od9.l,
            od9.m,
            od9.d,
            od9.f,
            od9.i
        ).mapTo(LinkedHashSet(), ClassId.Companion::fromTopLevelFqName)
        repeatableAnnotationId = ClassId.fromTopLevelFqName(od9.j)
    }

    fun hasSpecialAnnotation(klass: BinaryClass): Boolean {
        val result = BooleanRef()
        // The visitor flips the flag when it meets the marker annotation
        klass.b(MarkerAnnotationVisitor(result), null)
        return result.d
    }

    private class MarkerAnnotationVisitor(private val result: BooleanRef) : BinaryClass.c {
        override fun a() {}

        override fun b(classId: ClassId, source: SourceElement): BinaryClass.a? {
            if (classId == nd9.a()) {
                result.d = true
            }
            return null
        }
    }
}
