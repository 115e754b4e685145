/*
 * Declares the binder contract of a measurement service. Its calls log events, set and read user
 * properties and conditional user properties, set default event parameters, end sessions, fetch
 * app instance ids and reset analytics data. Because it extends IInterface, a call may cross a
 * binder into another process, which is why all of these methods declare RemoteException. Most
 * calls identify the app with a zzq argument, while property writes take zzac or zzlc values. List
 * results are raw and untyped, and several return values are marked nullable, so callers must cast
 * and null-check them.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.measurement.internal.zzac;
import com.google.android.gms.measurement.internal.zzaw;
import com.google.android.gms.measurement.internal.zzlc;
import com.google.android.gms.measurement.internal.zzq;

import java.util.List;

public interface MeasurementServiceInterface extends IInterface {
    @Nullable
    List getUserProperties(zzq appInfo, boolean includeAll) throws RemoteException;

    @Nullable
    byte[] logEventAndGetBytes(zzaw event, String appId) throws RemoteException;

    void logEventInBackground(zzaw event, String appId, @Nullable String origin) throws RemoteException;

    List getConditionalUserProperties(String origin, @Nullable String name, @Nullable String filter) throws RemoteException;

    void deleteConditionalUserProperty(zzac conditionalProperty) throws RemoteException;

    void endSession(zzq appInfo) throws RemoteException;

    @Nullable
    String getAppInstanceId(zzq appInfo) throws RemoteException;

    List getConditionalUserPropertiesForApp(@Nullable String origin, @Nullable String name, zzq appInfo) throws RemoteException;

    List getUserPropertiesByName(String origin, @Nullable String name, @Nullable String filter, boolean includeAll) throws RemoteException;

    void logEventMetadata(long time, @Nullable String name, @Nullable String filter, String appId) throws RemoteException;

    List getUserPropertiesFiltered(@Nullable String origin, @Nullable String name, boolean includeAll, zzq appInfo) throws RemoteException;

    void logEvent(zzaw event, zzq appInfo) throws RemoteException;

    void fetchAppInstanceId(zzq appInfo) throws RemoteException;

    void registerApp(zzq appInfo) throws RemoteException;

    void resetAnalyticsData(zzq appInfo) throws RemoteException;

    void setConditionalUserProperty(zzac conditionalProperty, zzq appInfo) throws RemoteException;

    void setDefaultEventParameters(Bundle bundle, zzq appInfo) throws RemoteException;

    void setUserProperty(zzlc property, zzq appInfo) throws RemoteException;
}
