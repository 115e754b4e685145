// Stand-in for Firebase Performance's URLConnection instrumentation (firebase-perf is not served):
// hands the connection back as it is.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
