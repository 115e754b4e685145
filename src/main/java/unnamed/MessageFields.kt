/*
 * Reads typed values from a payload map keyed by CommandTag, taking a numeric tag plus a field
 * name that appears in RequiredFieldException. Field defines the read operations, TypedField looks
 * up the raw entry and checks its runtime class, DefaultField adds the fallback value, and
 * AdaptedField wraps another field and converts its results through a FieldAdapter. A missing
 * entry throws or falls back depending on ParsingConfig.isLenient(), while the tryGet variants
 * return an absent OptionalValue instead. The public properties build narrower types by adapting
 * the Long and UnsignedLong base fields.
 */
package unnamed

import com.google.home.matter.serialization.RequiredFieldException
import kotlin.reflect.KClass

class MessageFields(val payload: Map<CommandTag, Any?>) {
  /**
   * read and readList throw or default on a missing entry, tryRead and tryReadList return null,
   * and tryGet and tryGetList keep "absent" apart from "present but null".
   */
  abstract inner class Field<T> {
    abstract val default: () -> T

    abstract fun read(tag: Int, name: String): T

    abstract fun readList(tag: Int, name: String): List<T>

    abstract fun tryRead(tag: Int, name: String): T?

    abstract fun tryReadList(tag: Int, name: String): List<T>?

    abstract fun tryGet(tag: Int, name: String): OptionalValue<T>

    abstract fun tryGetList(tag: Int, name: String): OptionalValue<List<T>>

    /**
     * Throws on absent whatever the lenient setting is, while a present null passes through.
     */
    fun getRequired(tag: Int, name: String): OptionalValue<T> = tryGet(tag, name).also { requireField(it, name) }

    fun <TO> adapt(adapter: FieldAdapter<T, TO>): Field<TO> = AdaptedField(this, adapter)
  }

  /**
   * type is compared with the exact runtime class of the stored value, so an Int stored where
   * Long::class is expected counts as absent.
   */
  open inner class TypedField<T : Any>(private val type: KClass<T>) : Field<T>() {
    /**
     * Reading this getter throws NullPointerException; DefaultField replaces it with its
     * generator.
     */
    override val default: () -> T
      get() = throw NullPointerException()

    override fun read(tag: Int, name: String): T = readValueField(payload, tag, name, default, type)

    override fun readList(tag: Int, name: String): List<T> = readListField(payload, tag, name, { listOf() }, type)

    /**
     * No type check happens here: any stored value is cast unchecked, and a missing tag still
     * throws unless parsing is lenient.
     */
    override fun tryRead(tag: Int, name: String): T? {
      return readObjectField(payload, tag, name)
    }

    override fun tryReadList(tag: Int, name: String): List<T>? {
      return readObjectField(payload, tag, name)
    }

    override fun tryGet(tag: Int, name: String): OptionalValue<T> {
      return tryGetValueField(payload, tag, type)
    }

    override fun tryGetList(tag: Int, name: String): OptionalValue<List<T>> {
      return tryGetListField(payload, tag, type)
    }
  }

  inner class DefaultField<T : Any>(defaultValueGenerator: () -> T, type: KClass<T>) : TypedField<T>(type) {
    /**
     * The lambda returns the same instance on every call, so a ByteArray default is shared between
     * reads.
     */
    constructor(value: T, type: KClass<T>) : this({ value }, type)

    override val default = defaultValueGenerator
  }

  inner class AdaptedField<FROM, TO>(
    private val field: Field<FROM>,
    private val adapter: FieldAdapter<FROM, TO>,
    defaultValueGenerator: () -> TO = { adapter.defaultValue ?: field.default().let(adapter::convert) },
  ) : Field<TO>() {
    override val default = defaultValueGenerator

    override fun read(tag: Int, name: String): TO {
      // In strict mode a missing tag already throws inside tryRead, so null here means a lenient
      // miss or a stored null; a stored null throws in strict mode and gets the default in lenient
      // mode.
      val value = field.tryRead(tag, name)
      if (value == null) {
        if (!ParsingConfig.isLenient()) {
          throw RequiredFieldException(name)
        }
        return default()
      }
      return adapter.convert(value)
    }

    override fun readList(tag: Int, name: String): List<TO> {
      // Defaulting comes from the wrapped field's readList, so a lenient miss gives an empty list
      // rather than this field's default.
      return field.readList(tag, name).map(adapter::convert)
    }

    override fun tryRead(tag: Int, name: String): TO? {
      return field.tryRead(tag, name)?.let(adapter::convert)
    }

    override fun tryReadList(tag: Int, name: String): List<TO>? {
      return field.tryReadList(tag, name)?.map(adapter::convert)
    }

    override fun tryGet(tag: Int, name: String): OptionalValue<TO> {
      // A present null stays null, so absent and explicit null stay distinct after conversion.
      return field.tryGet(tag, name).map { it?.let(adapter::convert) }
    }

    override fun tryGetList(tag: Int, name: String): OptionalValue<List<TO>> {
      return field.tryGetList(tag, name).map { it?.map(adapter::convert) }
    }
  }

  /**
   * Base fields; when parsing is lenient and no entry of the right class is found, each read
   * returns the constant given here.
   */
  val objectField: Field<UnsignedLong> =
    DefaultField(UnsignedLong.of(0L), UnsignedLong::class)

  val longField: Field<Long> = DefaultField(0L, Long::class)

  val booleanField: Field<Boolean> = DefaultField(false, Boolean::class)

  val floatField: Field<Float> = DefaultField(0.0f, Float::class)

  val doubleField: Field<Double> = DefaultField(0.0, Double::class)

  val stringField: Field<String> = DefaultField("", String::class)

  val bytesField: Field<ByteArray> = DefaultField(ByteArray(0), ByteArray::class)

  /**
   * The adapted fields run the type check of their base field, so tryGet succeeds only if the
   * stored value is an UnsignedLong or a Long.
   */
  val keyField = objectField.adapt(FieldAdapter.unsignedIntAdapter())

  val structField = objectField.adapt(FieldAdapter.unsignedShortAdapter())

  val listField = objectField.adapt(FieldAdapter.unsignedByteAdapter())

  val intField = longField.adapt(FieldAdapter.intAdapter())

  val shortField = longField.adapt(FieldAdapter.shortAdapter())

  val byteField = longField.adapt(FieldAdapter.byteAdapter())

  val rawField: Field<BitmapValue> = objectField.adapt(BitmapValue)

  fun <T : TraitValue> adaptMessageField(adapter: EnumAdapter<T>): Field<T> = objectField.adapt(adapter)

  /**
   * Conversion goes through two adapters: UnsignedLong to BitmapValue, then BitmapValue to T.
   */
  fun <T> adaptField(adapter: TypedRequest<T>): Field<T> = rawField.adapt(adapter)

  // A missing field falls back to its default only when parsing is lenient; otherwise it is required.
  private fun <T : Any> readListField(
      payload: Map<CommandTag, Any?>,
      tag: Int,
      name: String,
      defaultValue: () -> List<T>,
      type: KClass<T>
  ): List<T> {
    // Whenever orNull yields null, the lenient default or the exception follows.
    return tryGetListField(payload, tag, type).orNull() ?: run {
      if (ParsingConfig.isLenient()) {
        defaultValue()
      } else {
        throw RequiredFieldException(name)
      }
    }
  }

  private fun <T : Any> readObjectField(payload: Map<CommandTag, Any?>, tag: Int, name: String): T? {
    // Only a missing key counts as absent here; a key mapped to null returns null without
    // throwing.
    return if (!payload.containsKey(CommandTag.of(tag))) {
      if (ParsingConfig.isLenient()) {
        null
      } else {
        throw RequiredFieldException(name)
      }
    } else {
      @Suppress("UNCHECKED_CAST")
      payload[CommandTag.of(tag)] as T?
    }
  }

  /**
   * With type Long::class, a stored 5L gives a present 5L, a stored Int 5 gives absent, and a key
   * mapped to null gives a present null.
   */
  private fun <T : Any> tryGetValueField(payload: Map<CommandTag, Any?>, tag: Int, type: KClass<T>): OptionalValue<T> {
    return when {
      !payload.containsKey(CommandTag.of(tag)) -> OptionalValue.absent()
      payload[CommandTag.of(tag)] == null -> OptionalValue.of(null)
      payload[CommandTag.of(tag)]!!::class == type -> {
        @Suppress("UNCHECKED_CAST")
        OptionalValue.of(payload[CommandTag.of(tag)] as T)
      }
      else -> OptionalValue.absent()
    }
  }

  // Only the first element is checked against the expected element type.
  private fun <T : Any> tryGetListField(
      payload: Map<CommandTag, Any?>,
      tag: Int,
      type: KClass<T>
  ): OptionalValue<List<T>> {
    // With type Long::class, listOf(1L, 2L) passes, a list of Int gives absent, and an empty list
    // passes as present for any element type.
    return when {
      !payload.containsKey(CommandTag.of(tag)) -> OptionalValue.absent()
      payload[CommandTag.of(tag)] == null -> OptionalValue.of(null)
      payload[CommandTag.of(tag)] !is List<*> -> OptionalValue.absent()
      (payload[CommandTag.of(tag)] as List<*>).isEmpty() -> OptionalValue.of(listOf())
      (payload[CommandTag.of(tag)] as List<*>)[0]!!::class == type -> {
        @Suppress("UNCHECKED_CAST")
        OptionalValue.of(payload[CommandTag.of(tag)] as List<T>)
      }
      else -> OptionalValue.absent()
    }
  }

  private fun <T : Any> readValueField(
      payload: Map<CommandTag, Any?>,
      tag: Int,
      name: String,
      defaultValue: () -> T,
      type: KClass<T>
  ): T {
    return tryGetValueField(payload, tag, type).orNull() ?: run {
      if (ParsingConfig.isLenient()) {
        defaultValue()
      } else {
        throw RequiredFieldException(name)
      }
    }
  }

  /**
   * Returns the same optional so calls can be chained; only AbsentValue throws.
   */
  fun <T> requireField(optional: OptionalValue<T>, fieldName: String): OptionalValue<T> =
      optional.also { if (optional is OptionalValue.AbsentValue) throw RequiredFieldException(fieldName) }
}
