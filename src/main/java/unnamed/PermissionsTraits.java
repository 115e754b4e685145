/*
 * Holds one shared FilterQuery naming the granted-permissions trait by its identifier; it is built
 * once at class initialization, and the getter returns that same instance every time.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class PermissionsTraits {
   @NotNull
   public static final FilterQuery grantedPermissionsTrait;

   static {
      grantedPermissionsTrait = new FilterQuery(null, ListFactory.listOf(new TraitId("home.platform.traits.state.GrantedPermissionsTrait")), 1, null);
   }

   public static final FilterQuery getGrantedPermissionsTrait() {
      return grantedPermissionsTrait;
   }
}
