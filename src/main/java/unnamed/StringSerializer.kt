/*
 * Serializer object exposing a string primitive descriptor named kotlin.String.
 */
package unnamed

public object StringSerializer : KSerializer<String> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("kotlin.String", PrimitiveKind.STRING)
}
