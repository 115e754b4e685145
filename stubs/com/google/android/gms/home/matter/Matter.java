// Stand-in for Google Play services' Home APIs (com.google.android.gms:play-services-home, which no registry serves):
// the entry point to the Matter clients. Play services Home is not available on this host (see CommissioningClient).
package com.google.android.gms.home.matter;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.home.matter.commissioning.CommissioningClient;
import com.google.android.gms.tasks.Tasks;

public final class Matter {
    private Matter() {}

    public static CommissioningClient getCommissioningClient(Context context) {
        return request -> Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }
}
