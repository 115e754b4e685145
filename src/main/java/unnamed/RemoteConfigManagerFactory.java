/*
 * Provision factory for RemoteConfigManager. get asks the stored PerformanceModule again on every
 * call, with no caching, and the static provide method can be used without a factory instance.
 */
package unnamed;

import com.google.firebase.perf.config.RemoteConfigManager;

public final class RemoteConfigManagerFactory implements ProvisionFactory<RemoteConfigManager> {
   public final PerformanceModule module;

   public RemoteConfigManagerFactory(PerformanceModule module) {
      this.module = module;
   }

   /**
    * create only wraps the module; nothing is built until get is called.
    */
   public static RemoteConfigManagerFactory create(PerformanceModule module) {
      return new RemoteConfigManagerFactory(module);
   }

   public static RemoteConfigManager provideRemoteConfigManager(PerformanceModule module) {
      return NullChecks.checkNotNull(module.providesRemoteConfigManager(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public RemoteConfigManager get() {
      return provideRemoteConfigManager(this.module);
   }
}
