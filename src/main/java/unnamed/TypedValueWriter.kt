/*
 * Declares a writer that emits tagged values through TagWriter instances, one per value type. Each
 * TagWriter writes single values, lists or optional messages under an int tag, and map derives a
 * writer for another type through a TypeAdapter.
 */
package unnamed

interface TypedValueWriter {

    interface TagWriter<T> {

        fun writeValue(tag: Int, value: T)

        fun writeList(
            tag: Int,
            value: List<T>,
        )

        fun <NEWTYPE> map(adapter: TypeAdapter<T, NEWTYPE>): TagWriter<NEWTYPE>

        fun writeMessage(
            tag: Int,
            value: OptionalValue2<out T>,
        )
    }

    val boolean: TagWriter<Boolean>

    val int: TagWriter<Int>

    val string: TagWriter<String>

    fun header(): TagWriter<TagId>

    fun tag(): TagWriter<CommandTag>

    fun byteValue2(): TagWriter<Byte>

    /**
     * Writes T values through the header writer mapped by the adapter, so they go out in TagId
     * form.
     */
    fun <T : TraitValue> adapt(adapter: EnumAdapter2<T>): TagWriter<T> = header().map(adapter)

    fun fixedValue(): TagWriter<UnsignedByte>

    fun lengthPrefixed(): TagWriter<UnsignedShort>

    fun isPacked(): Boolean

    fun bytes(): TagWriter<ByteArray>

    fun <T> withConverter(adapter: ValueConverter<T>): TagWriter<T>

    fun <T> writeWith(adapter: TypedRequest<T>): TagWriter<T>

    fun <T> write(adapter: TypedRequest<T>, value: T)

    fun writeTags(tags: List<CommandTag>)
}
