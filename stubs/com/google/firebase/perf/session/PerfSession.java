// Stand-in for Firebase Performance's session (firebase-perf is not served): the app only hands it on.
package com.google.firebase.perf.session;

public class PerfSession {
}
