/*
 * Multimap from parameter names to lists of values, with helpers for the CHARSET and ENCODING
 * entries. put, replaceValues, getValuesNormalized and getFirstValue uppercase the name first,
 * while getValues, addValue and removeValues use it as given. Keys added directly in mixed case
 * are therefore not found by the uppercasing calls. Iteration, equality, hashing and toString all
 * go to the underlying map.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VCardPropertyMap implements Iterable<Map.Entry<String, List<String>>> {

    public final Map<String, List<String>> headers;


    public VCardPropertyMap() {
        // LinkedHashMap keeps names in insertion order and accepts a null name.
        headers = new LinkedHashMap<>();
    }


    public VCardPropertyMap(VCardPropertyMap vcardPropertyMap) {
        this();
        // Each value list is copied into a new ArrayList, so later edits to either map's lists
        // stay separate; the strings themselves are shared.
        for (Map.Entry<String, List<String>> entry : vcardPropertyMap) {
            String key = entry.getKey();
            List<String> values = entry.getValue();
            headers.put(key, new ArrayList<>(values));
        }
    }

    public VCardPropertyMap(Map<String, List<String>> headers) {
        // The given map is used as is, not copied, so changes show through both ways.
        this.headers = headers;
    }


    public String getFirstValue(String name) {
        List<String> values = getValuesNormalized(name);
        if (values != null && !values.isEmpty()) {
            return values.get(0);
        }
        return null;
    }

    public List<String> getValuesNormalized(String name) {
        return getValues(normalizeKey(name));
    }

    public final List<String> getValues(String name) {
        return headers.get(name);
    }


    public Charset getCharset() throws IllegalCharsetNameException, UnsupportedCharsetException {
        String charsetName = getFirstValue("CHARSET");
        if (charsetName == null) {
            return null;
        }

        // A malformed or unknown name makes Charset.forName throw, and the exception reaches the
        // caller.
        return Charset.forName(charsetName);
    }

    public boolean isQuotedPrintable() {
        // The null key is checked too; it holds values put under a null name, because normalizeKey
        // passes null through.
        for (String key : new String[]{
                "ENCODING", null}) {
            List<String> values = getValues(key);
            if (values != null) {
                for (String value : values) {
                    // Compared ignoring case, so quoted-printable in lower case also counts.
                    if ("QUOTED-PRINTABLE".equalsIgnoreCase(value)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public void put(String name, String value) {
        addValue(normalizeKey(name), value);
    }


    public List<String> replaceValues(String name, String value) {
        name = normalizeKey(name);
        // Returns the old list or null; afterwards the name maps to a new list holding only the
        // given value.
        List<String> current = removeValues(name);
        addValue(name, value);
        return current;
    }


    public final void addValue(String name, String value) {
        List<String> values = getValues(name);
        if (values == null) {
            values = new ArrayList<>();
            headers.put(name, values);
        }

        values.add(value);
    }


    public final List<String> removeValues(String name) {
        return headers.remove(name);
    }


    public final String normalizeKey(String name) {
        return name == null ? null : name.toUpperCase();
    }

    @Override
    public Iterator<Map.Entry<String, List<String>>> iterator() {
        return headers.entrySet().iterator();
    }


    @Override
    public int hashCode() {
        return headers.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        VCardPropertyMap other = (VCardPropertyMap) obj;
        // Map equality ignores insertion order, so two maps with the same names and lists added in
        // different orders are equal.
        return headers.equals(other.headers);
    }


    @Override
    public String toString() {
        return headers.toString();
    }


    public Map<String, List<String>> getMap() {
        return headers;
    }
}
