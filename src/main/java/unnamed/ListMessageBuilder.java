/*
 * Builder over a ProtoMessage6 instance held by the base class. Getters read straight from that
 * instance. Each mutator first calls copyOnWrite and clears isBuilt whenever isBuilt is set, and
 * only then changes the instance. The list getters return unmodifiable views, so changes must go
 * through the builder methods.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ListMessageBuilder extends MessageBuilder implements ProtoMessageOrBuilder {
  public ListMessageBuilder() {
    super(ProtoMessage6.getDefaultInstance());
  }

  public final int getEntryCount() {
    return ((ProtoMessage6)this.instance).getEntryCount();
  }

  public final ListEntry getEntry(int n) {
    return ((ProtoMessage6)this.instance).getEntry(n);
  }

  public final ListMessageBuilder clearEntry() {
    if (this.isBuilt) {
      copyOnWrite();
      this.isBuilt = false;
    }
    ProtoMessage6.clearEntries((ProtoMessage6)this.instance);
    return this;
  }

  public final ListMessageBuilder setEntry(int n, ListEntryBuilder entryBuilder) {
    if (this.isBuilt) {
      copyOnWrite();
      this.isBuilt = false;
    }
    // The entry builder is built at this point and the resulting ListEntry is stored at index n.
    ProtoMessage6.setEntry((ProtoMessage6)this.instance, n, (ListEntry)entryBuilder.build());
    return this;
  }

  public final String getTitle() {
    return ((ProtoMessage6)this.instance).getTitle();
  }

  public final List getEntriesList() {
    return Collections.unmodifiableList(((ProtoMessage6)this.instance).getEntriesList());
  }

  public final List getRulesList() {
    return Collections.unmodifiableList(((ProtoMessage6)this.instance).getRulesList());
  }

  public ListMessageBuilder(BuilderMarker marker) {
    super(ProtoMessage6.getDefaultInstance());
  }
}
