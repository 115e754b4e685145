/*
 * Sets a ChooseWifiOptionsV2ViewModelFactory's bridgeRepository field to the given repository,
 * overwriting any earlier value.
 */
package unnamed;

import com.bradalia.luna.ui.setup.chooseWifi.version2.viewModel.ChooseWifiOptionsV2ViewModelFactory;

public final class ChooseWifiOptionsMembersInjector {
	public static void injectDependency(ChooseWifiOptionsV2ViewModelFactory dependency, BridgeRepository repository) {
		dependency.bridgeRepository = repository;
	}
}
