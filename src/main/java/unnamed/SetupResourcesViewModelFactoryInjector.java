/*
 * Static setters that write a dependency straight into a field of the given
 * SetupResourcesViewModelFactory, one field per method, replacing any earlier value without a null
 * check.
 */
package unnamed;

import com.bradalia.luna.ui.setup.issNewDeviceSetup.SetupResourcesViewModelFactory;

public final class SetupResourcesViewModelFactoryInjector {
    public static void injectBrandedUrlCreator(SetupResourcesViewModelFactory setupResourcesViewModelFactory, BrandUrlBuilder brandUrlBuilder) {
        setupResourcesViewModelFactory.brandedUrlCreator = brandUrlBuilder;
    }

    public static void injectSetupResourcesRepository(SetupResourcesViewModelFactory setupResourcesViewModelFactory, SetupResourcesRepository setupResourcesRepository) {
        setupResourcesViewModelFactory.mSetupResourcesRepository = setupResourcesRepository;
    }
}
