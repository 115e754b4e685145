/*
 * Wraps the given ReminderMessageBuilder in a new MessageBuilderWrapper.
 */
package unnamed

object BuildHelper {

    fun build(builder: ReminderMessageBuilder): MessageBuilderWrapper {
        return MessageBuilderWrapper(builder)
    }
}
