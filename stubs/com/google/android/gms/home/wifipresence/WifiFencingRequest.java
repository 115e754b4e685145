// Stand-in for Google Play services' Home APIs (com.google.android.gms:play-services-home, which no registry serves):
// a request for Wi-Fi presence fences.
package com.google.android.gms.home.wifipresence;

import java.util.List;

public final class WifiFencingRequest {
    private final List<WifiFence> fences;

    public WifiFencingRequest(List<WifiFence> fences) {
        this.fences = fences;
    }
}
