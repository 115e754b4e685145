/*
 * Declares a host that exposes a settings delegate factory and session events.
 */
package unnamed

interface ScopedHost {
    val state: SettingsDelegateFactory
    val events: SessionEvents
}
