/*
 * Adapts a list into the metadata object. Invoking it converts the list through
 * PeerFilter.fromList and combines the result with the captured cache flag, device, key and the
 * component's schema name and values.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class BindingSnapshotMapper implements Function1 {
    public final DeviceController $device;
    public final boolean $disableCache;
    public final HomeComponent this$0;
    public final String $key;

    public BindingSnapshotMapper(boolean disableCache, DeviceController device, String key, HomeComponent component) {
        $disableCache = disableCache;
        $device = device;
        $key = key;
        this$0 = component;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast without a check, so any non-List input throws ClassCastException.
        // The final Metadata2 argument is always null.
        List it = (List) obj;
        PeerFilter companion = HomeComponent.INSTANCE;
        return new DelegatingProvider.Metadata2($disableCache, PeerFilter.fromList(it), $device, $key, this$0.getSchema().getName(), this$0.getSchema().getValues(), null);
    }
}
