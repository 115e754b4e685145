package unnamed;

import androidx.annotation.NonNull;

public abstract class Binding {
    @NonNull
    public final ItemStore store;

    @NonNull
    public ChangeTracker tracker;

    public Binding(@NonNull ItemStore store, @NonNull TrackerConfig config) {
        this.store = store;
        this.tracker = new ChangeTracker(config);
        refresh(); // initial
    }

    /**
     * Adds an item to the store.
     *
     * @param item the item to add
     */
    public void add(@NonNull StoreItem item) {
        store().add(item);
    }

    public void remove(@NonNull StoreItem item) {
        store().remove(item);
    }

    /**
     * Refreshes the store.
     */
    public void refresh() {
        store().refresh();
    }

    @NonNull
    public ItemStore store() {
        return this.store;
    }
}
