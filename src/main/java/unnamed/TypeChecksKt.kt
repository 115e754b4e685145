/*
 * Checks a type for errors, including in flexible delegates, and for nullability.
 */
package unnamed

fun KotlinType5.isSpecialType(): Boolean {
  with(innerType) {
    return this is ErrorType4 ||
      this is FlexibleTypeBase && delegate is ErrorType4
  }
}
fun KotlinType5.isNullableType(): Boolean = TypeUtils2.isNullable(this)
