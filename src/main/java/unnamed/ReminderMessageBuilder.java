/*
 * Copy-on-write builder over a BuiltMessage that appends ConfigValue entries, calling copyOnWrite
 * before each change and returning itself.
 */
package unnamed;

public final class ReminderMessageBuilder extends ProtoMessageBase implements MessageInterface  {

    // Not usable; always throws.
    public ReminderMessageBuilder() {
        super(null);
        throw null;
    }

    public final ReminderMessageBuilder addItem(ConfigValue configValue){
        copyOnWrite();
        ((BuiltMessage)
                instance).addConfigValue(configValue);
        return this;
    }

    public ReminderMessageBuilder(byte[] bytes) {
        super(BuiltMessage.getDefaultInstance());
    }
}
