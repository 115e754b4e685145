package unnamed

/**
 * Gives the same output as getQualifiedName, for example Outer$Inner for nested classes.
 */
internal fun ClassIdentifier.toJvmQualifiedName(): String = getQualifiedName()

/**
 * Returns the binary name of a class: the segments of its relative name are joined with
 * the dollar sign and, unless the class is in the root package, prefixed with the package, e.g.:
 *   com.foo.bar.Top -> com.foo.bar.Top
 *   com.foo.bar.Outer.Inner -> com.foo.bar.Outer$Inner
 */
internal fun ClassIdentifier.getQualifiedName(): String {
    val qualifiedName = relativeClassName.asString().replace('.', '$')
    return if (packageFqName.isRoot) qualifiedName else "$packageFqName.$qualifiedName"
}
