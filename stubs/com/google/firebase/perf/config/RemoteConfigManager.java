// Stand-in for Firebase Performance's remote configuration (firebase-perf is not served):
// there is no remote configuration; the app only hands this object on.
package com.google.firebase.perf.config;

public class RemoteConfigManager {
}
