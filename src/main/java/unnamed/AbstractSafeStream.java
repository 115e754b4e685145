/*
 * Base stream type whose toSafe returns the stream itself when it is already a SafeStreamWrapper,
 * and otherwise wraps it in one.
 */
package unnamed;

public abstract class AbstractSafeStream<T> extends BleConnection<T> implements Subscribable, DownloadObservable, StreamSource<T> {
    public final AbstractSafeStream<T> toSafe() {
        return this instanceof SafeStreamWrapper ? this : new SafeStreamWrapper<>(this);
    }
}
