/*
 * A mutable holder for one SessionState; the public field can be reassigned, and getState returns
 * its current value.
 */
package unnamed;

public class SessionStatusHolder {
    public SessionState state;

    public SessionStatusHolder(SessionState state) {
        this.state = state;
    }

    public SessionState getState() {
        return state;
    }

    public enum SessionState {
        AVAILABLE,
        LOGOUT,
        REFRESH_DATA
    }
}
