/*
 * Stores field values keyed by descriptor in a sorted entry map, and checks each value's Java type
 * before it is stored. setField validates through verifyType and copies repeated values into a new
 * list first. clone rebuilds a mutable copy by replaying every array and overflow entry through
 * setField. makeImmutable freezes the map once, and equality and hashing use only the map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import okio.ByteString;

public final class FieldSet {
    /**
     * Shared empty instance, already frozen by its constructor.
     */
    public static final FieldSet DEFAULT_INSTANCE = new FieldSet(true);
    public final FieldEntryMap fields;
    public boolean isImmutable;
    public boolean hasNestedBuilders;

    public FieldSet() {
        this.fields = new SortedFieldEntryMap(16);
    }

    /**
     * Freezes the new set whatever the argument's value.
     */
    public FieldSet(boolean immutable) {
        this.fields = new SortedFieldEntryMap(0);
        makeImmutable();
        makeImmutable();
    }

    // Not usable; always throws.
    public static FieldSet newFieldSet() {
        throw null;
    }

    /**
     * Throws IllegalArgumentException unless obj fits the Java type of the descriptor's field
     * type, which is chosen by enum ordinal. obj goes to Checks.checkNotNull before any type test.
     */
    public static final void verifyType(FieldDescriptor descriptor, Object obj) {
        FieldType fieldType = descriptor.getFieldType();
        Checks.checkNotNull(obj);
        boolean isValid = false;
        // Ordinals 0 to 8 expect Integer, Long, Float, Double, Boolean, String, bytes, Integer and
        // LiteMessage in that order. A higher ordinal leaves isValid false, so its value is always
        // rejected.
        switch (fieldType.getJavaType().ordinal()) {
            case 0:
                if (obj instanceof Integer) {
                    isValid = true;
                    break;
                }
                break;
            case 1:
                if (obj instanceof Long) {
                    isValid = true;
                    break;
                }
                break;
            case 2:
                if (obj instanceof Float) {
                    isValid = true;
                    break;
                }
                break;
            case 3:
                if (obj instanceof Double) {
                    isValid = true;
                    break;
                }
                break;
            case 4:
                if (obj instanceof Boolean) {
                    isValid = true;
                    break;
                }
                break;
            case 5:
                if (obj instanceof String) {
                    isValid = true;
                    break;
                }
                break;
            case 6:
                if (obj instanceof ByteString) {
                    isValid = true;
                    break;
                } else if (obj instanceof byte[]) {
                    isValid = true;
                    break;
                }
                break;
            case 7:
                if (obj instanceof Integer) {
                    isValid = true;
                    break;
                }
                break;
            case 8:
                if (obj instanceof LiteMessage) {
                    isValid = true;
                    break;
                }
                break;
        }
        if (!isValid) {
            // For example, a String stored in an Integer field reports the field number, the
            // expected Java type and java.lang.String.
            throw new IllegalArgumentException(String.format("Wrong object type used with protocol message reflection.\nField number: %d, field java type: %s, value type: %s\n", new Object[]{Integer.valueOf(descriptor.getNumber()), descriptor.getFieldType().getJavaType(), obj.getClass().getName()}));
        }
    }

    public final void makeImmutable() {
        if (!this.isImmutable) {
            this.fields.makeImmutable();
            this.isImmutable = true;
        }
    }

    /**
     * A repeated field needs a List. Its elements are copied into a new ArrayList and each one is
     * checked, so later edits to the caller's list do not reach the stored one. An empty list is
     * stored empty, and a non-List throws before the map changes.
     */
    public final void setField(FieldDescriptor descriptor, Object obj) {
        if (descriptor.isRepeated()) {
            if (obj instanceof List) {
                List<Object> arrayList = new ArrayList();
                arrayList.addAll((List) obj);
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    verifyType(descriptor, arrayList.get(i));
                }
                obj = arrayList;
            } else {
                throw new IllegalArgumentException("Wrong object type used with protocol message reflection.");
            }
        } else {
            verifyType(descriptor, obj);
        }
        this.fields.put(descriptor, obj);
    }

    /**
     * Values pass through setField again, so they are re-checked and lists are re-copied. The copy
     * is mutable even when this set is frozen, and the elements themselves are shared.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        FieldSet newFieldSet = new FieldSet();
        for (int i = 0; i < this.fields.getArrayEntryCount(); i++) {
            Map.Entry arrayEntry = this.fields.getArrayEntryAt(i);
            newFieldSet.setField((FieldDescriptor) arrayEntry.getKey(), arrayEntry.getValue());
        }
        for (Map.Entry entry : (Iterable<Map.Entry>) this.fields.getOverflowEntries()) {
            newFieldSet.setField((FieldDescriptor) entry.getKey(), entry.getValue());
        }
        newFieldSet.hasNestedBuilders = this.hasNestedBuilders;
        return newFieldSet;
    }

    /**
     * Only the maps are compared; the immutable and nested-builder flags play no part.
     */
    @Override
    public final boolean equals(Object obj) {
        return this == obj ? true : obj instanceof FieldSet ? this.fields.equals(((FieldSet) obj).fields) : false;
    }

    @Override
    public final int hashCode() {
        return this.fields.hashCode();
    }
}
