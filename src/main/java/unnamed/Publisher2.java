package unnamed;

/**
 * Hands an {@link ElementReceiver} to the implementation.
 *
 * @param <T> the element type handled by this interface
 */
public interface Publisher2<T> {
    void subscribe(ElementReceiver<T> subscriber);
}
