/*
 * Identifies a callable by its package, an optional enclosing class path and its name. Equality
 * and hashing use only those three, so instances that differ only in origin or classId are equal.
 * toString joins the parts into a slash-separated path.
 */
package unnamed

class CallableId(
    val packageName: FqName,
    val relativeClassName: FqName?,
    val callableName: Name,
    val origin: ClassId?,
    val classId: FqName?
) {
    constructor(packageName: FqName, callableName: Name) : this(packageName, null, callableName, null, null)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallableId) return false
        return packageName == other.packageName && relativeClassName == other.relativeClassName && callableName == other.callableName
    }

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + packageName.hashCode()
        result = 31 * result + (relativeClassName?.hashCode() ?: 0)
        result = 31 * result + callableName.hashCode()
        return result
    }

    /**
     * For example, package a.b with no class and name f renders as a/b/f; a class adds its text
     * and a dot before the name.
     */
    override fun toString(): String = buildString {
        append(packageName.asString().replace('.', '/'))
        append("/")
        relativeClassName?.let { append(it).append(".") }
        append(callableName)
    }

    companion object {
        val ROOT_NAME = NameConstants.ROOT
        val ROOT_FQ_NAME = FqName.topLevel(ROOT_NAME)
    }
}
