/*
 * Lists the fully qualified names of the NoInfer and Exact annotations.
 */
package unnamed

object KotlinInferAnnotations {
    val exactAnnotationNames = setOf(
        FqName("kotlin.internal.NoInfer"),
        FqName("kotlin.internal.Exact"),
    )
}
