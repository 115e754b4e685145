package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/** Reads a JSON array element by element with a Gson adapter: into an EnumSet, or into a list. */
public final class JsonCollections {
    private JsonCollections() {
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

    /** The elements in their order, each as the adapter reads it. */
    public static <T> List<T> readList(JsonReader in, TypeAdapter<T> adapter) throws IOException {
        List<T> list = new ArrayList<>();
        in.beginArray();
        while (in.hasNext()) {
            list.add(adapter.read(in));
        }
        in.endArray();
        return list;
    }
}
