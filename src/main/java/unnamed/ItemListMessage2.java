/*
 * Message with four repeated fields, two of type vdm and two of zdm, each read through list, count
 * and indexed getters. The static helpers take the message and change it in place; before adding
 * to or removing from a list they check it with b() and, when that is false, set the field to the
 * result of tcm.l or n on it, so the change lands in the new list. Clearing sets a field to a k()
 * or m() result instead of emptying the old list.
 */
package unnamed;

import java.util.List;

public final class ItemListMessage2 extends tcm implements djm {

	private static final ItemListMessage2 DEFAULT_INSTANCE;

	private vdm values;

	private vdm labels;

	private zdm items;

	private zdm entries;

	public ItemListMessage2() {
		this.values = k();
		this.labels = k();
		this.items = m();
		this.entries = m();
	}

	public static ItemListBuilder newBuilder() {
		return (ItemListBuilder) DEFAULT_INSTANCE.r();
	}

	public static ItemListMessage2 getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static ItemListMessage2 getInstance() {
		return DEFAULT_INSTANCE;
	}

	public static void addAllValues(ItemListMessage2 message, Iterable iterable) {
		vdm mutableItemList = message.values;
		if (!mutableItemList.b()) {
			vdm mutableItemList2 = tcm.l(mutableItemList);
			message.values = mutableItemList2;
		}
		y1m.g(iterable, message.values);
	}

	public static void clearValues(ItemListMessage2 message) {
		vdm emptyList = k();
		message.values = emptyList;
	}

	public static void addAllLabels(ItemListMessage2 message, Iterable iterable) {
		vdm mutableItemList = message.labels;
		if (!mutableItemList.b()) {
			vdm mutableItemList2 = tcm.l(mutableItemList);
			message.labels = mutableItemList2;
		}
		y1m.g(iterable, message.labels);
	}

	public static void clearLabels(ItemListMessage2 message) {
		vdm emptyList = k();
		message.labels = emptyList;
	}

	public static void addAllItems(ItemListMessage2 message, Iterable iterable) {
		message.ensureItemsMutable();
		y1m.g(iterable, message.items);
	}

	public static void clearItems(ItemListMessage2 message) {
		zdm emptyList = m();
		message.items = emptyList;
	}

	/**
	 * An index outside 0 to getItemsCount() - 1 is left to the list's remove.
	 */
	public static void removeItems(ItemListMessage2 message, int index) {
		message.ensureItemsMutable();
		message.items.remove(index);
	}

	public static void addAllEntries(ItemListMessage2 message, Iterable iterable) {
		message.ensureEntriesMutable();
		y1m.g(iterable, message.entries);
	}

	public static void clearEntries(ItemListMessage2 message) {
		zdm emptyList = m();
		message.entries = emptyList;
	}

	public static void removeEntries(ItemListMessage2 message, int index) {
		message.ensureEntriesMutable();
		message.entries.remove(index);
	}

	private final void ensureEntriesMutable() {
		zdm itemList = this.entries;
		if (!itemList.b()) {
			this.entries = n(itemList);
		}
	}

	public final ItemEntry getEntries(int index) {
		return (ItemEntry) entries.get(index);
	}

	/**
	 * Returns the field itself; after a clear, or a swap in an add or remove helper, a list
	 * fetched earlier is no longer the one the message holds.
	 */
	public final List getItemsList() {
		return items;
	}

	public final List getLabelsList() {
		return labels;
	}

	public final List getEntriesList() {
		return entries;
	}

	public final List getValuesList() {
		return values;
	}

	public final void ensureItemsMutable() {
		zdm itemList = this.items;
		if (!itemList.b()) {
			this.items = n(itemList);
		}
	}

	// answers the proto runtime's requests, selected by index
	@Override
	public final Object u(int i, Object obj, Object obj2) {
		// The argument is shifted down by one, so i of 4 reaches case 3 and yields a new empty
		// message, i of 1 yields byte 1, and i of 2 or above 6 yields null.
		switch (i - 1) {
			case 0:
				return (byte) 1;
			case 2:
				// Item.class and ItemEntry.class here are the classes getItems and getEntries cast
				// their elements to.
				return p(DEFAULT_INSTANCE, "", new Object[]{"", "", "", Item.class, "", ItemEntry.class});
			case 3:
				return new ItemListMessage2();
			case 4:
				return new ItemListBuilder(null);
			case 5:
				return DEFAULT_INSTANCE;
			default:
				return null;
		}
	}

	public final int getEntriesCount() {
		return entries.size();
	}

	public final int getValuesCount() {
		return values.size();
	}

	public final int getItemsCount() {
		return items.size();
	}

	public final int getLabelsCount() {
		return labels.size();
	}

	public final Item getItems(int index) {
		return (Item) items.get(index);
	}

	static {
		ItemListMessage2 itemList = new ItemListMessage2();
		DEFAULT_INSTANCE = itemList;
		tcm.q(ItemListMessage2.class, itemList);
	}
}
