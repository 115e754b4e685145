/*
 * Serializes typed values into a nested tag-length-value byte stream built on ProtoOutputWriter.
 * Each primitive type has a writer whose lambda emits one field into the level on top of the
 * levels stack. Structs and null-capable wrappers push a fresh level, write into it, and pop it so
 * its bytes become one length-delimited field in the parent. Non-empty lists of numeric and
 * boolean types go out as one packed field, while strings, byte arrays and adapted FieldWriters
 * write one field per element. finishBuffer then wraps the root bytes in the tags given to
 * setEnclosingTags and returns the outermost buffer, which toString renders as Base64.
 */
package unnamed

import unnamed.FieldEncoding.ElementType

/**
 * strictOperationValidation is only stored and reported back through isStrictOperationValidation;
 * no write path here consults it.
 */
class TlvWriter(private val strictOperationValidation: Boolean) : TypedValueWriter {
    companion object

    /**
     * One nesting level: a buffer with its own writer, plus the field number under which popLevel
     * or finishBuffer stores the buffer's bytes in the enclosing level.
     */
    private class Level(private val fieldNumber: Int) {
        private val buffer: ByteArrayWriter = ByteArrayWriter()
        /**
         * Writes into the buffer above, so it must be flushed before the buffer's bytes are read,
         * as popLevel and finishBuffer do.
         */
        private val writer: ProtoOutputWriter = ProtoOutputWriter.newInstance(buffer)

        fun buffer(): ByteArrayWriter {
            return buffer
        }

        fun writer(): ProtoOutputWriter {
            return writer
        }

        fun fieldNumber(): Int {
            return fieldNumber
        }
    }

    /**
     * Stack of open levels. Index 0 is the root and stays for the writer's life because popLevel
     * refuses to remove it, and every field goes to the last entry.
     */
    private val levels: MutableList<Level> = mutableListOf(Level(0))

    /**
     * Wrapping chain for finishBuffer: the initial Level(0) is the outermost, and each
     * setEnclosingTags call appends further levels inside it.
     */
    private val pendingLevels: MutableList<Level> = mutableListOf(Level(0))

    private val currentWriter: ProtoOutputWriter
        get() = levels.last().writer()

    private val currentBuffer: ByteArrayWriter
        get() = levels.last().buffer()

    /**
     * Writer for packable types. Unlike FieldWriter, its writeList hands the whole list to the
     * lambda in one call with packed true, and the lambda then chooses writePacked.
     */
    inner class LengthWriter<T>(private val packedImpl: (UInt, Any, Boolean) -> Unit) : FieldWriter<T>(packedImpl) {
        // The adapted writer converts each element of a packed list before passing the list on, so
        // a list of NEWTYPE reaches the original lambda as a list of T and still takes the packed
        // path. Any other value is converted alone and sent with packed false.
        override fun <NEWTYPE> adapt(adapter: ValueConverter<T, NEWTYPE>): TypedValueWriter.ValueWriter<NEWTYPE> {
            return LengthWriter<NEWTYPE> { tag, value, packed ->
                if (packed && value is List<*>) {
                    packedImpl(tag, value.map { adapter.convert(it as NEWTYPE) }, true)
                } else {
                    packedImpl(tag, adapter.convert(value as NEWTYPE) as Any, false)
                }
            }
        }

        override fun writeList(tag: Int, value: List<T>?) {
            // When the tag carries a wrapper tag, everything below is written into a pushed level
            // that popLevelIf closes into a single wrapper field.
            val wroteMarker: Boolean = this@TlvWriter.tryWriteNull(tag)
            // A null list and an empty list both write a boolean true marker of NULL type. They
            // differ only in the packed flag given to fieldNumber, so the two cases stay
            // distinguishable.
            if (value == null) {
                this@TlvWriter.currentWriter.writeBool(FieldEncoding.fieldNumber(PackedIdUtils.fieldTag(tag), ElementType.NULL, false), true)
            } else {
                if (value.isEmpty()) {
                    this@TlvWriter.currentWriter.writeBool(FieldEncoding.fieldNumber(PackedIdUtils.fieldTag(tag), ElementType.NULL, true), true)
                } else {
                    // One call with the full list, so for the built-in lambdas the elements go out
                    // as a single packed field rather than one field per element.
                    this.packedImpl(PackedIdUtils.fieldTag(tag), value, true)
                }
            }
            this@TlvWriter.popLevelIf(wroteMarker)
        }
    }

    /**
     * Base writer: impl receives the tag after PackedIdUtils.fieldTag, a non-null value and a
     * packed flag, and writes the field to currentWriter.
     */
    open inner class FieldWriter<T>(private val impl: (UInt, Any, Boolean) -> Unit) : TypedValueWriter.ValueWriter<T> {

        /**
         * Converts each NEWTYPE value to T before calling impl; the packed flag is passed through
         * unchanged.
         */
        override fun <NEWTYPE> adapt(adapter: ValueConverter<T, NEWTYPE>): TypedValueWriter.ValueWriter<NEWTYPE> {
            return FieldWriter<NEWTYPE> { tag, value, packed ->
                impl(tag, adapter.convert(value as NEWTYPE) as Any, packed)
            }
        }

        override fun writeList(tag: Int, value: List<T>?) {
            val wroteMarker: Boolean = this@TlvWriter.tryWriteNull(tag)
            if (value == null) {
                this@TlvWriter.currentWriter.writeBool(FieldEncoding.fieldNumber(PackedIdUtils.fieldTag(tag), ElementType.NULL, false), true)
            } else {
                if (value.isEmpty()) {
                    this@TlvWriter.currentWriter.writeBool(FieldEncoding.fieldNumber(PackedIdUtils.fieldTag(tag), ElementType.NULL, true), true)
                } else {
                    // Elements are written one by one, each as its own field with packed true, so
                    // a list of three strings yields three fields under the same tag.
                    for (element in value) {
                        this.impl(PackedIdUtils.fieldTag(tag), element as Any, true)
                    }
                }
            }
            this@TlvWriter.popLevelIf(wroteMarker)
        }

        /**
         * An absent value writes nothing at all, not even the null marker that write uses for
         * null.
         */
        override fun writeOptional(tag: Int, value: OptionalValue2<out T>) {
            value.ifPresent { element ->
                write(tag, element)
            }
        }

        /**
         * A null value becomes a boolean true field of NULL type; otherwise impl gets the value
         * with packed false. Both land inside the wrapper level when tryWriteNull pushed one.
         */
        override fun write(tag: Int, value: T?) {
            val wroteMarker: Boolean = this@TlvWriter.tryWriteNull(tag)
            if (value == null) {
                this@TlvWriter.currentWriter.writeBool(FieldEncoding.fieldNumber(PackedIdUtils.fieldTag(tag), ElementType.NULL), true)
            } else {
                this.impl(PackedIdUtils.fieldTag(tag), value, false)
            }
            this@TlvWriter.popLevelIf(wroteMarker)
        }
    }

    /**
     * Boolean lists go through writePacked; single values become a bool field of BOOL type.
     */
    private val booleanWriter = LengthWriter<Boolean> { tag, value, packed ->
        if (packed && value is List<*>) {
            writePacked<Boolean>(tag, value)
        } else {
            this@TlvWriter.currentWriter.writeBool(FieldEncoding.fieldNumber(tag, ElementType.BOOL, packed), value as Boolean)
        }
    }

    private val byteWriter = LengthWriter<Byte> { tag, value, packed ->
        if (packed && value is List<*>) {
            writePacked<Byte>(tag, value)
        } else {
            // Byte, Short and Int single values are widened to Int and always pass false as the
            // packed flag to fieldNumber, whereas the other writers forward packed.
            this@TlvWriter.currentWriter.writeInt32(FieldEncoding.fieldNumber(tag, ElementType.INT, false), (value as Byte).toInt())
        }
    }

    private val shortWriter = LengthWriter<Short> { tag, value, packed ->
        if (packed && value is List<*>) {
            writePacked<Short>(tag, value)
        } else {
            this@TlvWriter.currentWriter.writeInt32(FieldEncoding.fieldNumber(tag, ElementType.INT, false), (value as Short).toInt())
        }
    }

    private val intWriter = LengthWriter<Int> { tag, value, packed ->
        if (packed && value is List<*>) {
            writePacked<Int>(tag, value)
        } else {
            this@TlvWriter.currentWriter.writeInt32(FieldEncoding.fieldNumber(tag, ElementType.INT, false), value as Int)
        }
    }

    private val longWriter = LengthWriter<Long> { tag, value, packed ->
        if (packed && value is List<*>) {
            writePacked<Long>(tag, value)
        } else {
            this@TlvWriter.currentWriter.writeInt64(FieldEncoding.fieldNumber(tag, ElementType.INT, packed), value as Long)
        }
    }

    private val uint8Writer = LengthWriter<UByte> { tag, value, packed ->
        if (packed && value is List<*>) {
            writePacked<UByte>(tag, value)
        } else {
            this@TlvWriter.currentWriter.writeUInt32(FieldEncoding.fieldNumber(tag, ElementType.UINT, packed), (value as UByte).toInt())
        }
    }

    private val uint16Writer = LengthWriter<UShort> { tag, value, packed ->
        if (packed && value is List<*>) {
            writePacked<UShort>(tag, value)
        } else {
            this@TlvWriter.currentWriter.writeUInt32(FieldEncoding.fieldNumber(tag, ElementType.UINT, packed), (value as UShort).toInt())
        }
    }

    private val uint32Writer = LengthWriter<UInt> { tag, value, packed ->
        if (packed && value is List<*>) {
            writePacked<UInt>(tag, value)
        } else {
            // UInt.toInt keeps the bits, so 4294967295u reaches writeUInt32 as -1; the UByte and
            // UShort writers above widen without any sign change.
            this@TlvWriter.currentWriter.writeUInt32(FieldEncoding.fieldNumber(tag, ElementType.UINT, packed), (value as UInt).toInt())
        }
    }

    private val uint64Writer = LengthWriter<ULong> { tag, value, packed ->
        if (packed && value is List<*>) {
            writePacked<ULong>(tag, value)
        } else {
            // ULong.toLong likewise keeps the bits, so values above Long.MAX_VALUE are passed as
            // negative Longs.
            this@TlvWriter.currentWriter.writeUInt64(FieldEncoding.fieldNumber(tag, ElementType.UINT, packed), (value as ULong).toLong())
        }
    }

    private val floatWriter = LengthWriter<Float> { tag, value, packed ->
        if (packed && value is List<*>) {
            writePacked<Float>(tag, value)
        } else {
            this@TlvWriter.currentWriter.writeFloat(FieldEncoding.fieldNumber(tag, ElementType.FLOAT, packed), value as Float)
        }
    }

    private val doubleWriter = LengthWriter<Double> { tag, value, packed ->
        if (packed && value is List<*>) {
            writePacked<Double>(tag, value)
        } else {
            this@TlvWriter.currentWriter.writeDouble(FieldEncoding.fieldNumber(tag, ElementType.DOUBLE, packed), value as Double)
        }
    }

    /**
     * Strings and byte arrays use FieldWriter, so their lists are written one field per element
     * and are never packed.
     */
    private val stringWriter = FieldWriter<String> { tag, value, packed ->
        this@TlvWriter.currentWriter.writeString(FieldEncoding.fieldNumber(tag, ElementType.CHAR_STRING, packed), value as String)
    }

    private val bytesWriter = FieldWriter<ByteArray> { tag, value, packed ->
        this@TlvWriter.currentWriter.writeByteArray(FieldEncoding.fieldNumber(tag, ElementType.BYTE_STRING, packed), value as ByteArray)
    }

    /**
     * Bitmap values are written as unsigned 64-bit ints through BitmapValue's converter. This
     * initializer calls getULong, so it must stay below uint64Writer: Kotlin runs property
     * initializers in declaration order, and the writer would still be null if this line came
     * first.
     */
    private val rootAdapter: TypedValueWriter.ValueWriter<BitmapValue> = this.getULong().adapt(BitmapValue.Companion)

    // Writes a packed repeated field: the tag, the total encoded size, then every value without a tag.
    private inline fun <reified T> writePacked(tag: UInt, list: List<*>) {
        val writer = this.currentWriter
        // The packed field's tag is built with packed true and the length-delimited wire type.
        // Types outside these branches write no tag here and then throw in the size loop when the
        // list is non-empty.
        when (T::class) {
            Boolean::class -> writer.writeTag(FieldEncoding.fieldNumber(tag, ElementType.BOOL, true), FieldEncoding.lengthDelimitedWireType())
            Byte::class, Short::class, Int::class, Long::class ->
                writer.writeTag(FieldEncoding.fieldNumber(tag, ElementType.INT, true), FieldEncoding.lengthDelimitedWireType())
            UByte::class, UShort::class, UInt::class, ULong::class ->
                writer.writeTag(FieldEncoding.fieldNumber(tag, ElementType.UINT, true), FieldEncoding.lengthDelimitedWireType())
            Float::class -> writer.writeTag(FieldEncoding.fieldNumber(tag, ElementType.FLOAT, true), FieldEncoding.lengthDelimitedWireType())
            Double::class -> writer.writeTag(FieldEncoding.fieldNumber(tag, ElementType.DOUBLE, true), FieldEncoding.lengthDelimitedWireType())
        }
        // The payload byte count is needed before the elements because the length prefix precedes
        // them. Boolean, Float and Double elements count a fixed 1, 4 and 8 bytes, and the others
        // use the writer's size computation; for example, three floats give 12.
        var size = 0
        for (element in list) {
            size += when (T::class) {
                Boolean::class -> {
                    writer.computeBoolSizeNoTag(element as Boolean)
                    1
                }
                Byte::class -> writer.computeInt32SizeNoTag((element as Byte).toInt())
                Short::class -> writer.computeInt32SizeNoTag((element as Short).toInt())
                Int::class -> writer.computeInt32SizeNoTag(element as Int)
                Long::class -> writer.computeInt64SizeNoTag(element as Long)
                UByte::class -> writer.computeUInt32SizeNoTag((element as UByte).toInt())
                UShort::class -> writer.computeUInt32SizeNoTag((element as UShort).toInt())
                UInt::class -> writer.computeUInt32SizeNoTag((element as UInt).toInt())
                ULong::class -> writer.computeUInt64SizeNoTag((element as ULong).toLong())
                Float::class -> {
                    writer.computeFloatSizeNoTag(element as Float)
                    4
                }
                Double::class -> {
                    writer.computeDoubleSizeNoTag(element as Double)
                    8
                }
                else -> throw IllegalArgumentException("Attempting to write an unsupported type: " + T::class)
            }
        }
        // Length prefix first, then the same elements again without tags, in the same order in
        // which they were counted.
        writer.writeUInt32NoTag(size)
        for (element in list) {
            when (T::class) {
                Boolean::class -> writer.writeBoolNoTag(element as Boolean)
                Byte::class -> writer.writeInt32NoTag((element as Byte).toInt())
                Short::class -> writer.writeInt32NoTag((element as Short).toInt())
                Int::class -> writer.writeInt32NoTag(element as Int)
                Long::class -> writer.writeInt64NoTag(element as Long)
                UByte::class -> writer.writeUInt32NoTag((element as UByte).toInt())
                UShort::class -> writer.writeUInt32NoTag((element as UShort).toInt())
                UInt::class -> writer.writeUInt32NoTag((element as UInt).toInt())
                ULong::class -> writer.writeUInt64NoTag((element as ULong).toLong())
                Float::class -> writer.writeFloatNoTag(element as Float)
                Double::class -> writer.writeDoubleNoTag(element as Double)
                else -> throw IllegalArgumentException("Attempting to write an unsupported type: " + T::class)
            }
        }
    }

    override fun getByteArray(): FieldWriter<ByteArray> {
        return bytesWriter
    }

    override fun getByte(): LengthWriter<Byte> {
        return byteWriter
    }

    override fun getULong(): LengthWriter<ULong> {
        return uint64Writer
    }

    override fun getUInt(): LengthWriter<UInt> {
        return uint32Writer
    }

    override fun getUByte(): LengthWriter<UByte> {
        return uint8Writer
    }

    override fun getBoolean(): LengthWriter<Boolean> {
        return booleanWriter
    }

    override fun getUShort(): LengthWriter<UShort> {
        return uint16Writer
    }

    override fun getString(): FieldWriter<String> {
        return stringWriter
    }

    override fun getInt(): LengthWriter<Int> {
        return intWriter
    }

    /**
     * Encodes at the current level, so a codec's fields join whichever level is open rather than a
     * new struct.
     */
    override fun <T> write(adapter: Codec<T>, value: T) {
        adapter.encode(this, value)
    }

    /**
     * Only records the tags; the wrapping itself happens in finishBuffer. The first tag in the
     * list ends up outermost, and repeated calls append further inner levels.
     */
    override fun setEnclosingTags(tags: List<UInt>) {
        for (tag in tags) {
            pendingLevels.add(Level(FieldEncoding.tagFieldNumber(tag)))
        }
    }

    /**
     * Adapts the ULong-based bitmap writer, so the resulting values are written as unsigned 64-bit
     * ints.
     */
    override fun <T> getBitmap(adapter: TypedRequest<T>): TypedValueWriter.ValueWriter<T> {
        return this.bitmapWriter().adapt(adapter)
    }

    override fun isStrictOperationValidation(): Boolean {
        return this.strictOperationValidation
    }

    /**
     * Each struct value is encoded into its own pushed level. popLevel then stores those bytes as
     * one byte array field under the STRUCT field number in the enclosing level.
     */
    override fun <T> getStruct(adapter: Codec<T>): TypedValueWriter.ValueWriter<T> {
        return FieldWriter<T> { tag, value, packed ->
            this@TlvWriter.pushLevel(FieldEncoding.fieldNumber(tag, ElementType.STRUCT, packed))
            adapter.encode(this@TlvWriter, value as T)
            this@TlvWriter.popLevel()
        }
    }

    /**
     * Bounds nesting to the root plus at most 99 pushed levels, so the 100th push throws. A
     * wrapper around a struct uses two of those levels.
     */
    fun pushLevel(fieldNumber: Int) {
        if (this.levels.size >= 100) {
            throw IllegalStateException("Cannot push too many levels")
        }
        this.levels.add(Level(fieldNumber))
    }

    /**
     * Closes the top level into its parent. Flushing first moves buffered bytes into the buffer,
     * and the field number is read before removeLast because afterwards currentWriter and last()
     * refer to the parent.
     */
    fun popLevel() {
        if (this.levels.size <= 1) {
            throw IllegalStateException("Cannot pop last level")
        }
        this.currentWriter.flush()
        val bytes: ByteArray = this.currentBuffer.toByteArray()
        val fieldNumber: Int = this.levels.last().fieldNumber()
        this.levels.removeLast()
        this.currentWriter.writeByteArray(fieldNumber, bytes)
    }

    fun popLevelIf(maybe: Boolean) {
        if (maybe) {
            this.popLevel()
        }
    }

    /**
     * Returns true only when it pushed a level, and callers pass that result to popLevelIf so each
     * push is paired with one pop. A wrapper tag of 0 means no wrapper.
     */
    fun tryWriteNull(tag: Int): Boolean {
        val wrapperTag = PackedIdUtils.wrapperTag(tag)
        if (wrapperTag == 0u) {
            return false
        }
        this.pushLevel(FieldEncoding.fieldNumber(wrapperTag, ElementType.NULL, isWrapper = true))
        return true
    }

    fun bitmapWriter(): TypedValueWriter.ValueWriter<BitmapValue> {
        return this.rootAdapter
    }

    /**
     * Only the root level's bytes are used, so levels that were pushed but not yet popped are left
     * out; call this after every push has been popped.
     */
    fun finishBuffer(): ByteArrayWriter {
        this.levels.first().writer().flush()
        // The innermost pending level receives the root bytes. With no enclosing tags, that is the
        // initial Level(0) itself, which the loop skips and the method returns unchanged.
        this.pendingLevels.lastOrNull()?.buffer()?.reset()
        this.pendingLevels.lastOrNull()?.buffer()?.write(this.levels.first().buffer().toByteArray())
        // Nest each pending level into the one before it, innermost first.
        val iterator: ListIterator<Level> = this.pendingLevels.listIterator(pendingLevels.size)
        var outermostLevel: Level? = null
        if (iterator.hasPrevious()) {
            var nestedLevel: Level = iterator.previous()
            while (iterator.hasPrevious()) {
                val enclosingLevel: Level = iterator.previous()
                // Resetting first means a second finishBuffer call rebuilds the chain instead of
                // appending another copy.
                enclosingLevel.buffer().reset()
                nestedLevel.writer().flush()
                val bytes: ByteArray = nestedLevel.buffer().toByteArray()
                val fieldNumber: Int = nestedLevel.fieldNumber()
                // For example, with enclosing tags A then B, B's buffer holds the root bytes, A
                // gets a field B{root}, and Level(0) finally gets A{B{root}}.
                enclosingLevel.writer().writeByteArray(fieldNumber, bytes)
                enclosingLevel.writer().flush()
                nestedLevel = enclosingLevel
            }
            outermostLevel = nestedLevel
        }
        return outermostLevel?.buffer() ?: this.levels.first().buffer()
    }

    override fun toString(): String {
        // Runs finishBuffer, so toString also flushes the root writer and rebuilds the pending
        // buffers.
        return Base64Codec.encode(this.finishBuffer().toByteArray())
    }
}
