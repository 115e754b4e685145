package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.EnumSet;

/** Reads a JSON array of enum values into an EnumSet. */
public final class EnumSetReader {
    private EnumSetReader() {
    }

    /**
     * Each element is read by the adapter; an element it maps to no constant (null) is left out,
     * since an EnumSet holds no null.
     */
    public static <E extends Enum<E>> EnumSet<E> readEnumSet(JsonReader in, TypeAdapter<E> adapter, Class<E> type)
            throws IOException {
        EnumSet<E> set = EnumSet.noneOf(type);
        in.beginArray();
        while (in.hasNext()) {
            E value = adapter.read(in);
            if (value != null) {
                set.add(value);
            }
        }
        in.endArray();
        return set;
    }
}
