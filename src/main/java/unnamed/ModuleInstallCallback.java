/*
 * Receives module install results in i1 and hands the status, the possibly null response and the
 * stored callback to cyg.d.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

public final class ModuleInstallCallback extends zti
{

    public final uxg callback;

    public ModuleInstallCallback(tzi owner, uxg callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void i1(Status status, @Nullable ModuleInstallResponse response) {
        cyg.d(status, response, callback);
    }

}
