/*
 * Observable base seeded with the default RequestMessage instance.
 */
package unnamed;

public final class DefaultRequestBuilder extends ObservableBase implements ObservableMarker {
    public DefaultRequestBuilder(BuilderTag options) {
        super(RequestMessage.getDefaultInstance());
    }
}
