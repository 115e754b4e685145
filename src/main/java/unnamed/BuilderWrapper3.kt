/*
 * Wraps a ProtoRecordBuilder, forwarding its two value setters and casting the built result to
 * ProtoRecord.
 */
package unnamed

class BuilderWrapper3(val builder: ProtoRecordBuilder) {
    fun build(): ProtoRecord {
        return builder.build() as ProtoRecord
    }

    fun setPrimaryValue(value: String) {
        builder.setPrimaryValue(value)
    }

    fun setSecondaryValue(value: String) {
        builder.setSecondaryValue(value)
    }
}
