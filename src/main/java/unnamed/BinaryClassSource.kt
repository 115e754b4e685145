/*
 * Presents a binary class as a named entity whose name comes from the class id's fully qualified
 * name and which has no source file.
 */
package unnamed

class BinaryClassSource(
        val binaryClass: BinaryClass,
        val classData: LazyValue<MetadataVersion>?,
        val isPreRelease: Boolean,
        val abiStability: AbiStability
) : NamedEntity {

    override fun getName(): String = "Class '${binaryClass.classId.toFqName().asString()}'"

    override fun getContainingFile(): SourceFile = SourceFile.NO_SOURCE_FILE

    override fun toString(): String {
        return "${BinaryClassSource::class.java.simpleName}: $binaryClass"
    }
}
