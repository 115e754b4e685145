/*
 * Runnable that sends a Bundle of default event parameters, together with its request, to the
 * measurement service interface. Failures are logged through the service runtime logger and are
 * not propagated out of run.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzq;

public final class ServiceDefaultParamsTask implements Runnable {
    public final MeasurementService service;
    public final zzq request;

    public final Bundle params;

    public ServiceDefaultParamsTask(MeasurementService measurementService, zzq request, Bundle bundle) {
        this.service = measurementService;
        this.request = request;
        this.params = bundle;
    }

    @Override
    public final void run() {
        MeasurementService measurementService = this.service;
        MeasurementServiceInterface service = MeasurementService.getServiceInterface(measurementService);
        // When no interface is available, the parameters are dropped after logging, with no retry.
        if (service == null) {
            measurementService.runtime.getLogger().error().log("Failed to send default event parameters to service");
            return;
        }
        try {
            Preconditions4.checkNotNull(this.request);
            service.setDefaultEventParameters(this.params, this.request);
        } catch (RemoteException e) {
            this.service.runtime.getLogger().error().log("Failed to send default event parameters to service", e);
        }
    }
}
