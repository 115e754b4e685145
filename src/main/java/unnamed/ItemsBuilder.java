/*
 * Builder over an ItemsMessage. Each mutator calls ensureMutable before changing the wrapped
 * message and returns this, so calls can be chained.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ItemsBuilder
        extends ProtoMessageBase
        implements MessageInterface {

    // Not usable: always throws; instances come from the byte[] constructor.
    public ItemsBuilder() {
        super(null);
        throw null;
    }

    public final ItemsBuilder addItem(String item) {

        // Runs before every change, so each edit goes through the base class's mutability step
        // first.
        this.ensureMutable();

        ((ItemsMessage) this.instance).addItem(item);

        return this;
    }

    /**
     * The returned list is a read-only wrapper, so callers cannot change the items through it.
     */
    public final List getItemsList() {
        return Collections.unmodifiableList(
                ((ItemsMessage) this.instance).getItemsList()
        );
    }

    public final ItemsBuilder addAllItems(Iterable items) {

        this.ensureMutable();

        ((ItemsMessage) this.instance).addAllItems(items);

        return this;
    }

    public final ItemsBuilder setFlag(boolean flag) {

        this.ensureMutable();

        ((ItemsMessage) this.instance).setFlag(flag);

        return this;
    }

    /**
     * The byte array is ignored; the builder always starts from the default ItemsMessage.
     */
    public ItemsBuilder(byte[] unused) {
        super(ItemsMessage.getDefaultInstance());
    }
}
