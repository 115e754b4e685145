/*
 * Hands LocalStoreMessage's default instance to ObservableBase; the tag argument is ignored.
 */
package unnamed;

public final class LocalStoreProxy extends ObservableBase implements ObservableMarker {

    public LocalStoreProxy(LocalStoreProxyTag tag) {
        super(LocalStoreMessage.getDefaultInstance());
    }
}
