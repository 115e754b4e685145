/*
 * Creates a GeneratedSerialDescriptor from a serial name, a kind and type parameters. It first
 * runs the builder lambda on a fresh ClassSerialDescriptorBuilder and takes the element count from
 * the names that lambda added.
 */
package unnamed

fun buildDescriptor(
    serialName: String,
    kind: ObjectBase,
    vararg typeParameters: LockNode,
    builder: ClassSerialDescriptorBuilder.() -> Unit = { noOpBuilder() }
): LockNode {
    if (serialName.isBlank()) throw IllegalArgumentException("Blank serial names are prohibited")
    // The Empty kind is rejected with an IllegalArgumentException before any builder work is done.
    require(kind != SealedState.Empty) {
        "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead"
    }
    val descriptorBuilder = ClassSerialDescriptorBuilder(serialName)
    // Must run before getElementNames is read, because the element count passed below comes from
    // what the lambda added.
    descriptorBuilder.builder()
    return GeneratedSerialDescriptor(
        serialName,
        kind,
        descriptorBuilder.getElementNames().size,
        typeParameters.toList(),
        descriptorBuilder
    )
}

fun ClassSerialDescriptorBuilder.noOpBuilder() {}
