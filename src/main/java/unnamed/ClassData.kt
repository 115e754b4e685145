/*
 * Bundles a name resolver, class proto, metadata version and source element, giving value equality
 * over all four: instances are equal only when every field matches.
 */
package unnamed

class ClassData(
    val nameResolver: NameResolver,
    val classProto: ProtoClassDescriptor,
    val metadataVersion: BinaryVersion,
    val sourceElement: SourceElement
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClassData) return false

        if (nameResolver != other.nameResolver) return false
        if (classProto != other.classProto) return false
        if (metadataVersion != other.metadataVersion) return false
        if (sourceElement != other.sourceElement) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies the running hash by 31 and adds the next field's hash, so equal
        // instances hash alike.
        var result = nameResolver.hashCode()
        result = 31 * result + classProto.hashCode()
        result = 31 * result + metadataVersion.hashCode()
        result = 31 * result + sourceElement.hashCode()
        return result
    }

    override fun toString(): String = "ClassData(nameResolver=$nameResolver, classProto=$classProto, metadataVersion=$metadataVersion, sourceElement=$sourceElement)"
}
