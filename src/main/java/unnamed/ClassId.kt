/*
 * Identifies a class by a package name, a relative and possibly nested class name, and a local
 * flag, and converts between that form and a slash-separated string. fromString splits on the last
 * '/' before any backtick and strips backticks. asString joins package segments with '/' and wraps
 * a relative name containing '/' in backticks, so the split stays unambiguous. Nested and outer
 * IDs add or drop the last segment of the relative name and keep the package and local flag.
 * Equality and hashing use all three fields.
 */
package unnamed

class ClassId(
    val packageFqName: FqName,
    val relativeClassName: FqName,
    val isLocal: Boolean
) {
    init {
        relativeClassName.isRoot()
    }

    constructor(
        packageFqName: FqName,
        topLevelName: Name
    ) : this(packageFqName, FqName.topLevel(topLevelName), false)

    /**
     * Joins with '.', e.g. package a.b and relative C.D give a.b.C.D; a root package yields the
     * relative name alone.
     */
    fun asSingleFqName(): FqName {
        return if (this.packageFqName.isRoot()) relativeClassName else FqName(
            packageFqName.asString() + "." + this.relativeClassName.asString()
        )
    }

    fun asString(): String {
        return if (this.packageFqName.isRoot()) escapeIfNeeded(this.relativeClassName) else this.packageFqName.asString()
            .replace('.', '/') + "/" + escapeIfNeeded(this.relativeClassName)
    }

    fun createNestedClassId(name: Name): ClassId {
        return ClassId(this.packageFqName, this.relativeClassName.child(name), this.isLocal)
    }

    /**
     * Returns null for a top-level class, whose relative name has a root parent; e.g. relative A.B
     * gives an outer ID with relative A.
     */
    fun getOuterClassId(): ClassId? {
        return if (this.relativeClassName.parent().isRoot()) null else ClassId(
            this.packageFqName,
            this.relativeClassName.parent(),
            this.isLocal
        )
    }

    fun getShortClassName(): Name {
        return this.relativeClassName.shortName()
    }

    val isNestedClass: Boolean
        get() = !relativeClassName.parent().isRoot()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is ClassId) {
            return false
        } else if (this.packageFqName != other.packageFqName) {
            return false
        } else if (this.relativeClassName != other.relativeClassName) {
            return false
        } else {
            return this.isLocal == other.isLocal
        }
    }

    override fun hashCode(): Int {
        return (packageFqName
            .hashCode() * 31 + this.relativeClassName.hashCode()) * 31 + isLocal.hashCode()
    }

    /**
     * A root-package ID prints with a leading '/', e.g. "/Foo", while one in package a.b prints
     * "a/b/Foo".
     */
    override fun toString(): String {
        return if (this.packageFqName.isRoot()) "/" + this.asString() else this.asString()
    }

    companion object {
        fun fromString(string: String, isLocal: Boolean = false): ClassId {
            // Searches only before the first backtick, so slashes inside an escaped name stay in
            // the class name; e.g. "a/b/`x/y`" splits at index 3 into package a.b and relative
            // x/y.
            val lastSlash =
                string.lastIndexOf("/", if (string.indexOf('`') == -1) string.length else string.indexOf('`'))
            val packageFqName: FqName
            val relativeClassName: FqName
            if (lastSlash == -1) {
                packageFqName = FqName("")
                relativeClassName = FqName(string.replace("`", ""))
            } else {
                packageFqName = FqName(string.substring(0, lastSlash).replace('/', '.'))
                relativeClassName = FqName(string.substring(lastSlash + 1).replace("`", ""))
            }

            return ClassId(packageFqName, relativeClassName, isLocal)
        }

        private fun escapeIfNeeded(fqName: FqName): String {
            val fqNameString = fqName.asString()
            return if (fqNameString.contains('/')) "`$fqNameString`" else fqNameString
        }

        @JvmStatic
        fun topLevel(topLevelFqName: FqName): ClassId {
            return ClassId(topLevelFqName.parent(), topLevelFqName.shortName())
        }
    }
}
