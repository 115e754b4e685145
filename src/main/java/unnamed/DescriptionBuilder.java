/*
 * Builds text of the form name{label=value, ...} from entries chained in call order. A sentinel
 * head starts the chain and tail always points at the last entry, so each add takes constant time
 * and returns the builder for chaining. For example, name Foo with fields x=5 and y=int[]{1, 2}
 * prints Foo{x=5, y=[1, 2]}.
 */
package unnamed;

import java.util.Arrays;

public final class DescriptionBuilder {
    public final Entry head = new Entry(null);
    public Entry tail = this.head;
    public final String name;

    public DescriptionBuilder(String str, Options options) {
        // A null name throws NullPointerException here, before anything is stored.
        str.getClass();
        this.name = str;
    }

    public final DescriptionBuilder addErrorCode(String str, int i) {
        String valueOf = String.valueOf(i);
        ErrorEntry errorEntry = new ErrorEntry(null);
        this.tail.c = errorEntry;
        this.tail = errorEntry;
        errorEntry.b = valueOf;
        // The entry is always labelled "errorCode", whatever name is passed.
        errorEntry.a = "errorCode";
        return this;
    }

    public final DescriptionBuilder addField(String str, Object obj) {
        Entry entry = new Entry(null);
        this.tail.c = entry;
        this.tail = entry;
        entry.b = obj;
        entry.a = str;
        return this;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(32);
        builder.append(this.name);
        builder.append('{');
        Entry entry = this.head.c;
        String str = "";
        while (entry != null) {
            Object obj = entry.b;
            builder.append(str);
            str = ", ";
            String str2 = entry.a;
            // An entry with a null label prints only its value, with no '='.
            if (str2 != null) {
                builder.append(str2);
                builder.append('=');
            }
            if (obj == null || !obj.getClass().isArray()) {
                builder.append(obj);
            } else {
                // Wrapping the array in a one-element Object[] lets deepToString handle primitive
                // and nested arrays alike. The outer brackets it adds are then cut off, so "[[1,
                // 2]]" becomes "[1, 2]".
                String arrays = Arrays.deepToString(new Object[]{obj});
                builder.append(arrays, 1, arrays.length() - 1);
            }
            entry = entry.c;
        }
        builder.append('}');
        return builder.toString();
    }
}
