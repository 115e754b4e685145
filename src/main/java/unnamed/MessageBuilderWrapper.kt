/*
 * Adds config values to a reminder message builder and casts the built result to BuiltMessage.
 */
package unnamed

class MessageBuilderWrapper(private val builder: ReminderMessageBuilder) {
    fun setValue(value: ConfigValue) {
        builder.addItem(value)
    }

    fun build(): BuiltMessage {
        return builder.build() as BuiltMessage
    }
}
