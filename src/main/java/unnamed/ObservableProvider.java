/*
 * Constructor ignores its config and hands SchedulerFactory.create() to the base.
 */
package unnamed;

public final class ObservableProvider extends ObservableBase implements ObservableMarker {
    public ObservableProvider(ProviderConfig config) {
        super(SchedulerFactory.create());
    }
}
