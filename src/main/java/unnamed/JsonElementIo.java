/*
 * Reads and writes Gson JsonElement trees through Gson's JSON_ELEMENT type adapter, maps reader
 * failures onto Gson's exception types, and adapts any Appendable to a Writer. readJsonElement
 * peeks before reading so it can tell input with no tokens from input that ends partway through a
 * value. AppendableWriter forwards each write and append straight to the Appendable. For
 * char-array writes it wraps the array in a reused CharArraySequence instead of copying it into a
 * String. Its flush and close do nothing.
 */
package unnamed;

import com.google.gson.JsonIOException;
import unnamed.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;
import java.util.Objects;
import com.google.gson.JsonElement;

public final class JsonElementIo {
    public static JsonElement readJsonElement(JsonReader reader) throws JsonParseException {
        // Stays true only if peek itself hits end of input; once peek succeeds, any EOFException
        // comes from the full read.
        boolean isEmpty = true;
        try {
            reader.peek();
            isEmpty = false;
            return TypeAdapters.JSON_ELEMENT.read(reader);
        } catch (EOFException e) {
            // An empty document reads as JSON null; running out of input later is a syntax error.
            if (!isEmpty) {
                throw new JsonSyntaxException(e);
            }
            return JsonNull.INSTANCE;
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
    public static void writeJsonElement(JsonElement json, JsonWriter writer) throws IOException {
        TypeAdapters.JSON_ELEMENT.write(writer, json);
    }
    public static Writer asWriter(Appendable appendable) {
        // A Writer is returned as is, so no wrapper layer is added.
        if (appendable instanceof Writer) {
            return (Writer) appendable;
        }
        return new AppendableWriter(appendable);
    }
    public static final class AppendableWriter extends Writer {
        public final Appendable appendable;
        public final CharArraySequence buffer = new CharArraySequence();
        public AppendableWriter(Appendable appendable) {
            this.appendable = appendable;
        }
        @Override
        public void write(char[] chars, int offset, int length) throws IOException {
            // The sequence spans the whole array, so offset and length become start and end
            // indices: write(chars, 2, 3) appends chars[2] through chars[4].
            buffer.setChars(chars);
            appendable.append(buffer, offset, offset + length);
        }
        @Override
        public void flush() {}
        @Override
        public void close() {}
        @Override
        public void write(int i) throws IOException {
            // The cast keeps only the low 16 bits of the int, so 0x10041 is appended as 'A'.
            appendable.append((char) i);
        }
        @Override
        public void write(String str, int offset, int count) throws IOException {
            // requireNonNull makes a null string throw NullPointerException; by the Appendable
            // contract, append would otherwise write the text "null".
            appendable.append(Objects.requireNonNull(str), offset, offset + count);
        }
        @Override
        public Writer append(CharSequence charSequence) throws IOException {
            appendable.append(charSequence);
            return this;
        }
        @Override
        public Writer append(CharSequence charSequence, int start, int end) throws IOException {
            appendable.append(charSequence, start, end);
            return this;
        }
        public static class CharArraySequence implements CharSequence {
            public char[] chars;
            public String cachedString;
            public CharArraySequence() {}
            // Called before the instance can be used.
            public void setChars(char[] chars) {
                this.chars = chars;
                cachedString = null;
            }
            @Override
            public int length() {
                // Length is the whole array, not the range being written; callers pass explicit
                // start and end.
                return chars.length;
            }
            @Override
            public char charAt(int index) {
                return chars[index];
            }
            @Override
            public CharSequence subSequence(int start, int end) {
                return new String(chars, start, end - start);
            }
            @Override
            public String toString() {
                // The String is built on the first toString call and reused after that; setChars
                // clears it so a new array never returns the old text.
                if (cachedString == null) {
                    cachedString = new String(chars);
                }
                return cachedString;
            }
        }
    }
}
