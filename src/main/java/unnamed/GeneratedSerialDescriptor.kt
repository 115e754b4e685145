/*
 * Copies a ClassSerialDescriptorBuilder's per-element names, descriptors, annotations and
 * optionality into arrays indexed by element position, and answers child lookups from them.
 * Equality rests on the serial name and the type parameter descriptors, and also checks each
 * child's serial name and kind.
 */
package unnamed

import java.lang.annotation.Annotation

public class GeneratedSerialDescriptor(
    override val serialName: String,
    override val kind: UKSerializationKind,
    override val elementsCount: Int,
    typeParameters: List<UKSerialDescriptor>,
    builder: ClassSerialDescriptorBuilder,
) : UKSerialDescriptor, NameSetProvider {

    override val annotations: List<Annotation> = builder.annotations

    private val serialNames: Set<String> = builder.elementNames.toHashSet()
    private val elementNames: Array<String> = builder.elementNames.toTypedArray()
    private val elementDescriptors: Array<UKSerialDescriptor> = toDescriptorArray(builder.elementDescriptors)
    private val elementAnnotations: Array<List<Annotation>> = builder.elementAnnotations.toTypedArray()
    private val elementOptionality: BooleanArray = builder.elementOptionality.toBooleanArray()
    /**
     * Built with associate, so if an element name repeats, the later index wins, just as the hash
     * set above keeps only one copy.
     */
    private val indicesByName: Map<String, Int> = elementNames.withIndex().associate { it.value to it.index }

    private val typeParameterDescriptors: Array<UKSerialDescriptor> = toDescriptorArray(typeParameters)

    // Initialization should be done after `typeParameterDescriptors` have been set
    private val hashCodeValue: Int by lazy { hashTypeParameters(this, typeParameterDescriptors) }

    override fun names(): Set<String> = serialNames

    /**
     * An index past the end of the names array throws ArrayIndexOutOfBoundsException.
     */
    override fun getChildName(index: Int): String = elementNames[index]

    override fun getChild(index: Int): UKSerialDescriptor = elementDescriptors[index]

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeneratedSerialDescriptor) return false

        if (serialName != other.serialName) return false
        if (!typeParameterDescriptors.contentEquals(other.typeParameterDescriptors)) return false
        if (elementsCount != other.elementsCount) return false
        // Children are matched only by serial name and kind, so descriptors whose element names
        // differ still compare equal.
        for (index in 0 until elementsCount) {
            if (getChild(index).serialName != other.getChild(index).serialName) return false
            if (getChild(index).kind != other.getChild(index).kind) return false
        }
        return true
    }


    override fun hashCode(): Int = hashCodeValue

    /**
     * For serialName Point with children x and y whose serial name is Int, this gives Point(x:
     * Int, y: Int).
     */
    override fun toString(): String =
        (0 until elementsCount).joinToString(", ", "$serialName(", ")") { i -> getChildName(i) + ": " + getChild(i).serialName }
}
