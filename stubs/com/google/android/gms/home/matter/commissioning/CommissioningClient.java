// Stand-in for Google Play services' Home APIs (com.google.android.gms:play-services-home, which no registry serves):
// the client that starts commissioning a Matter device into Google Home. Play services Home is a host service and
// is not rebuilt here: the client that Matter.getCommissioningClient hands out fails every request as "not connected".
package com.google.android.gms.home.matter.commissioning;

import android.content.IntentSender;

import com.google.android.gms.tasks.Task;

public interface CommissioningClient {
    Task<IntentSender> startCommissioning(CommissioningRequest request);
}
