/*
 * Stream that writes an encodable value by converting it to a primitive, then to a DER object, and
 * having that object write itself into this stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class ObjectWriter extends EncodingOutputStream {
    public ObjectWriter(OutputStream outputStream) {
        super(outputStream);
    }

    @Override
    public void writeObject(EncodableValue encodable) throws IOException {
        if (encodable == null) {
            // A null value is reported as an IOException rather than as a NullPointerException.
            throw new IOException("null object detected");
        }
        encodable.toPrimitive().toDerObject().writeTo(this);
    }
}
