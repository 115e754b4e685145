package unnamed

/** Codec for a value that carries no data. */
private object EmptyValueAdapter : Codec<EmptyValue> {
  override fun read(reader: PayloadSerializer): EmptyValue {
    return EmptyValue()
  }

  /**
   * Writes nothing, and read consumes nothing from the reader.
   */
  override fun write(writer: TypedValueWriter, value: EmptyValue) {}
}
