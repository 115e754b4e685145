/*
 * Builds a new p2f on every get. Four providers are resolved first, while the String tag provider
 * is passed through unresolved, so p2f decides when or whether to read the tag. create simply
 * calls the constructor, and build is the shared static assembly step.
 */
package unnamed;

import javax.inject.Provider;

public final class ComponentFactory implements hz6<p2f> {
  public final Provider<String> tagProvider;

  public final Provider<t7f> configProvider;

  public final Provider<et6> clientProvider;

  public final Provider<vl3> primaryProvider;

  public final Provider<vl3> secondaryProvider;

  /**
   * Keep this parameter order in sync with create and build: the two vl3 providers share a type,
   * so swapping them would still compile.
   */
  public ComponentFactory(Provider<vl3> primaryProvider2, Provider<vl3> secondaryProvider2,
      Provider<et6> clientProvider2, Provider<t7f> configProvider2, Provider<String> tagProvider2) {
    this.primaryProvider = primaryProvider2;
    this.secondaryProvider = secondaryProvider2;
    this.clientProvider = clientProvider2;
    this.configProvider = configProvider2;
    this.tagProvider = tagProvider2;
  }

  public static ComponentFactory create(Provider<vl3> primaryProvider2,
      Provider<vl3> secondaryProvider2, Provider<et6> clientProvider2, Provider<t7f> configProvider2,
      Provider<String> tagProvider2) {
    return new ComponentFactory(primaryProvider2, secondaryProvider2, clientProvider2, configProvider2, tagProvider2);
  }

  /**
   * client and config arrive as Object and are cast here, so a value of the wrong type fails with
   * ClassCastException inside build.
   */
  public static p2f build(vl3 primary, vl3 secondary, Object client,
      Object config, Provider<String> tagProvider) {
    p2f instance = new p2f(primary, secondary, (et6) client, (t7f) config, tagProvider);
    return instance;
  }

  /**
   * Nothing is cached, so each call resolves the providers again.
   */
  @Override
  public p2f get(  ) {
    // the tag is handed over as its provider, not as a resolved value
    return build(primaryProvider.get(), secondaryProvider.get(),clientProvider.get(), configProvider.get(), tagProvider);
  }


}
