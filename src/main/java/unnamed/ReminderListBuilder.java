/*
 * Copy-on-write builder over a ConfigValue message. Each mutator calls copyOnWrite before changing
 * instance and returns this for chaining. The list getters wrap instance's lists with
 * Collections.unmodifiableList, so callers cannot change them through the returned list.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ReminderListBuilder extends ProtoMessageBase implements MessageInterface {

    // Not usable; always throws.
    public ReminderListBuilder() {
        super(null);
        throw null;
    }

    /**
     * Every element of the iterable is handed to ConfigValue's addAllItems in one call.
     */
    public final ReminderListBuilder addAllItems(Iterable iterable){
        copyOnWrite();
        ((ConfigValue)
                instance).addAllItems(iterable);
        return this;
    }

    public final List getItemsList()
    {
        return Collections
                .unmodifiableList(((ConfigValue)this.instance).getItemsList());
    }

    public final ReminderListBuilder addAllTags(Iterable iterable){
        copyOnWrite();
        ((ConfigValue)
                instance).addAllTags(iterable);
        return this;
    }

    public final List getTagsList(){
        return Collections
                .unmodifiableList(((ConfigValue)this.instance).getTagsList());
    }

    public final ReminderListBuilder addItem(ConfigItem item){
        copyOnWrite();
        ((ConfigValue)
                instance).addItem(item);
        return this;
    }

    /**
     * Starts from ConfigValue's default instance.
     */
    public ReminderListBuilder(byte[] bytes) {
        super(ConfigValue.getDefaultInstance());
    }
}
