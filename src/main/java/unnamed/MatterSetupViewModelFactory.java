/*
 * Factory for the setup-complete view model: it keeps a provider of the API client wrapper and, in
 * get, joins that dependency with the per-call device id, fabric data and saved-state handle.
 */
package unnamed;

import androidx.lifecycle.SavedStateHandle;

import com.bradalia.luna.network.http.AugustAPIClientWrapper;
import com.bradalia.luna.ui.settings.matter.setup.complete.MatterFabricData;
import com.bradalia.luna.ui.settings.matter.setup.complete.MatterSetupCompleteViewModel;
import com.tallevo.device.core.model.DeviceId;
import dagger.internal.Provider;

public final class MatterSetupViewModelFactory {
	public final Provider<AugustAPIClientWrapper> provider;

	public MatterSetupViewModelFactory(Provider<AugustAPIClientWrapper> provider) {
		this.provider = provider;
	}

	public static MatterSetupViewModelFactory create(Provider<AugustAPIClientWrapper> provider) {
		return new MatterSetupViewModelFactory(provider);
	}

	public static MatterSetupCompleteViewModel newInstance(DeviceId deviceId, MatterFabricData matterFabricData, SavedStateHandle handle, AugustAPIClientWrapper augustAPIClientWrapper) {
		return new MatterSetupCompleteViewModel(deviceId, matterFabricData, handle, augustAPIClientWrapper);
	}

	public MatterSetupCompleteViewModel get(DeviceId deviceId, MatterFabricData matterFabricData, SavedStateHandle handle) {
		// The wrapper is asked of the provider on every get call, not once in the constructor, so
		// each view model gets what the provider returns at that moment.
		return newInstance(deviceId, matterFabricData, handle, this.provider.get());
	}
}
