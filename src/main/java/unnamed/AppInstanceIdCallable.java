/*
 * Returns the app instance id only when analytics storage consent is granted twice: by the
 * settings the service holds for the app, and by the consent string carried in the app info.
 * Otherwise it logs a warning and returns null.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzq;

import java.util.concurrent.Callable;

public final class AppInstanceIdCallable implements Callable {

    public final MeasurementService service;
    public final zzq appInfo;

    public AppInstanceIdCallable(MeasurementService service, zzq appInfo) {
        this.service = service;
        this.appInfo = appInfo;
    }

    @Override
    public final Object call() throws Exception {
        final ConsentSettings measurementContext = service.getConsentSettings(Preconditions.checkNotNull(appInfo.d));
        final ConsentSettings consentEntry;
        // Short-circuits, so the carried string is parsed only when the stored settings already
        // grant consent.
        if (!measurementContext.isGranted(ConsentType.ANALYTICS_STORAGE) || !(consentEntry = ConsentSettings.parse(appInfo.P)).isGranted(ConsentType.ANALYTICS_STORAGE)) {
            service.getLogger().warning().log("Analytics storage consent denied. Returning null app instance id");
            return null;
        }
        return service.getAppInstanceIdService(appInfo).getAppInstanceId();
    }
}
