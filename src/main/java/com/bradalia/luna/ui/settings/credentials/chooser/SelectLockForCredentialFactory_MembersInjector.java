/*
 * Static helpers that set the two repository fields of a SelectLockForCredentialFactory from
 * outside the class. Each helper assigns its argument directly, and because they touch different
 * fields they can run in either order.
 */
package com.bradalia.luna.ui.settings.credentials.chooser;

import unnamed.HouseRepository;
import unnamed.SelectLockForCredentialRepository;

public final class SelectLockForCredentialFactory_MembersInjector {
  public static void injectProviderC(SelectLockForCredentialViewModel.SelectLockForCredentialFactory instance,
      SelectLockForCredentialRepository selectLockForCredentialRepository) {
    instance.credentialRepository = selectLockForCredentialRepository;
  }

  public static void injectProviderB(SelectLockForCredentialViewModel.SelectLockForCredentialFactory instance,
      HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }
}
