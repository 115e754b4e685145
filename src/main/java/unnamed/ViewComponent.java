/*
 * Dependency injection component built from an AppModule that wires providers for a host, a layout
 * inflater, a config and four services, then hands the services out through its getters.
 * initialize creates the providers in dependency order: host and inflater first, then the config,
 * then the settings, notification, image and device providers, each built from those three. Every
 * provider except the config one is wrapped with ScopedProvider.scoped. The nested builder needs
 * setModule before build.
 */
package unnamed;

import android.view.LayoutInflater;

public final class ViewComponent implements AppComponent {
  public javax.inject.Provider<ComponentHost> firstProvider;

  public javax.inject.Provider<LayoutInflater> layoutInflaterProvider;

  public javax.inject.Provider<ComponentConfig> secondProvider;

  public javax.inject.Provider<SettingsRepository> thirdProvider;

  public javax.inject.Provider<NotificationRepository> fourthProvider;

  public javax.inject.Provider<ImageLoader> fifthProvider;

  public javax.inject.Provider<DeviceRepository> sixthProvider;

  public ViewComponent(AppModule module) {
    initialize(module);
  }

  public static ViewComponentBuilder builder() {
    return new ViewComponentBuilder();
  }

  @Override
  public SettingsRepository getThirdService() {
    return thirdProvider.get();
  }

  @Override
  public DeviceRepository getSixthService() {
    return sixthProvider.get();
  }

  @Override
  public ImageLoader getFifthService() {
    return fifthProvider.get();
  }

  @Override
  public NotificationRepository getFourthService() {
    return fourthProvider.get();
  }

  public final void initialize(final AppModule module) {
    // The host and inflater providers must exist before the later factories, which take them as
    // arguments; moving these lines down would pass null.
    this.firstProvider = ScopedProvider.scoped(ComponentHostFactory.create(module));
    this.layoutInflaterProvider = ScopedProvider.scoped(InflaterFactory.create(module));
    // The config provider is stored unwrapped and cast to ComponentConfigFactory for the settings
    // factory; the other three factories receive it as a Provider.
    ComponentConfigFactory configFactory = (ComponentConfigFactory) (this.secondProvider = ComponentConfigFactory.create(module));
    this.thirdProvider = ScopedProvider.scoped(SettingsRepositoryFactory.create(firstProvider, layoutInflaterProvider, configFactory));
    this.fourthProvider = ScopedProvider.scoped(NotificationRepositoryFactory.create(firstProvider, layoutInflaterProvider, secondProvider));
    this.fifthProvider = ScopedProvider.scoped(ImageLoaderFactory.create(firstProvider, layoutInflaterProvider, secondProvider));
    this.sixthProvider = ScopedProvider.scoped(DeviceRepositoryFactory.create(firstProvider, layoutInflaterProvider, secondProvider));
  }

public static final class ViewComponentBuilder {
    public AppModule module;

    public ViewComponentBuilder() {
    }

    public ViewComponentBuilder setModule(AppModule module) {
      this.module = ComponentPreconditions.checkNotNull(module);
      return this;
    }

    /**
     * checkBuilderRequirement is applied to the module before the component is constructed.
     */
    public AppComponent build() {
      ComponentPreconditions.checkBuilderRequirement(module, AppModule.class);
      return new ViewComponent(module);
    }

}

}
