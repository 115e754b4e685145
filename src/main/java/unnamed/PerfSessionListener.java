/*
 * Callback that receives a PerfSession through onSessionStarted when a session begins.
 */
package unnamed;

import com.google.firebase.perf.session.PerfSession;

public interface PerfSessionListener {
    void onSessionStarted(PerfSession perfSession);
}
