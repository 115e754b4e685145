package unnamed;

import java.io.IOException;

public interface MessageSchema<T> {
    int getSerializedSize(Object message);

    boolean isInitialized(Object message);

    void makeImmutable(Object message);

    void mergeFrom(Object message, Object other);

    void mergeFromBytes(Object message, byte[] data, int position, int limit, r0l registers) throws IOException;

    Object newInstance();

    boolean valuesEqual(Object message, Object other);
}
