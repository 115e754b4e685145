package unnamed;

import com.bradalia.luna.ui.settings.LockSettingsViewModel;
import com.tallevo.device.core.model.DeviceId;

/** Builds the lock settings view model for one lock; the graph hands one to LockSettingsViewModelFactory. */
public interface LockSettingsViewModelDelegate {
    LockSettingsViewModel get(DeviceId lockId);
}
