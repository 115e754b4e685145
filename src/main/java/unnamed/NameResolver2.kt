/*
 * Turns an index into a qualified class name by following parent links through a table of name
 * entries, whose short names are held in a string table. resolveParts does this walk, and
 * isLocalClassName and getQualifiedClassName both read its result.
 */
package unnamed

import java.util.LinkedList

class NameResolver2 constructor(
    val strings: StringTable,
    val qualifiedNames: QualifiedNameTable
) : NameResolver {

    override fun isLocalClassName(index: Int): Boolean = resolveParts(index).third

    override fun getQualifiedClassName(index: Int): String {
        val (packageParts, classParts, _) = resolveParts(index)
        val className = classParts.joinToString(".")
        // Example: entries a and b (packages) and C and D (classes), each the parent of the next,
        // resolve from D to "a/b/C.D".
        return if (packageParts.isEmpty()) className else packageParts.joinToString("/") + "/" + className
    }

    fun resolveParts(index: Int): Triple<List<String>, List<String>, Boolean> {
        var localClassName = false
        val packageNames = LinkedList<String>()
        val classNames = LinkedList<String>()

        var nameIndex = index

        // A parent index of -1 ends the chain.
        while (nameIndex != -1) {
            val proto = qualifiedNames[nameIndex]
            val name = strings[proto.shortName]
            when (proto.kind) {
                // addFirst reverses the child-to-parent walk, so both lists end up outermost name
                // first.
                QualifiedNameTable.QualifiedName.Kind.CLASS -> classNames.addFirst(name)
                QualifiedNameTable.QualifiedName.Kind.PACKAGE -> packageNames.addFirst(name)
                QualifiedNameTable.QualifiedName.Kind.LOCAL -> {
                    classNames.addFirst(name)
                    localClassName = true
                }
            }
            nameIndex = proto.parentQualifiedName
        }

        return Triple(packageNames, classNames, localClassName)
    }

    override fun getString(index: Int): String = strings[index]
}
