/*
 * Session contract adding running and validity checks plus Diagnostic items to three inherited
 * interfaces.
 */
package unnamed

public interface ManagedSession : Entity2, AutomationCreateRequest, UpdatableState<ManagedSession, AutomationBuilder> {
    public fun isRunning(): Boolean

    public fun isValid(): Boolean

    public fun getItems(): List<Diagnostic>
}
