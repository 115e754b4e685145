/*
 * Holds the two required string arguments, lockId and bridgeId, for a navigation destination and
 * converts them to and from a Bundle. fromBundle throws IllegalArgumentException when either key
 * is missing or maps to null, and Builder applies the same non-null check when the arguments are
 * built in code. The values live in a raw HashMap keyed by argument name, which the getters,
 * toBundle, equals and hashCode all read.
 */
package com.bradalia.luna.settings.bridgeV2.setting.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class BridgeSettingFragmentArgs implements NavArgs {
  /**
   * Public and mutable; a getter returns null for an absent key, which only the map constructor
   * can produce.
   */
  public final HashMap arguments = new HashMap();

  /**
   * Leaves the map empty; only fromBundle uses it, and it then fills both keys or throws.
   */
  private BridgeSettingFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public BridgeSettingFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so later changes to argumentsMap do not reach this object, though the
    // values themselves are shared.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static BridgeSettingFragmentArgs fromBundle(@NonNull Bundle bundle) {
    BridgeSettingFragmentArgs __result = new BridgeSettingFragmentArgs();
    // Sets the class loader the bundle uses if it has to unparcel its contents.
    bundle.setClassLoader(BridgeSettingFragmentArgs.class.getClassLoader());
    // containsKey is checked first, so a missing key and a key holding null produce different
    // error messages.
    if (bundle.containsKey("lockId")) {
      String lockId;
      lockId = bundle.getString("lockId");
      if (lockId == null) {
        throw new IllegalArgumentException("Argument \"lockId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("lockId", lockId);
    } else {
      throw new IllegalArgumentException("Required argument \"lockId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("bridgeId")) {
      String bridgeId;
      bridgeId = bundle.getString("bridgeId");
      if (bridgeId == null) {
        throw new IllegalArgumentException("Argument \"bridgeId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("bridgeId", bridgeId);
    } else {
      throw new IllegalArgumentException("Required argument \"bridgeId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getLockId() {
    return (String) arguments.get("lockId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getBridgeId() {
    return (String) arguments.get("bridgeId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Absent keys are skipped, so the bundle mirrors the map; a bundle missing a key would make
    // fromBundle throw when read back.
    if (arguments.containsKey("lockId")) {
      String lockId = (String) arguments.get("lockId");
      __result.putString("lockId", lockId);
    }
    if (arguments.containsKey("bridgeId")) {
      String bridgeId = (String) arguments.get("bridgeId");
      __result.putString("bridgeId", bridgeId);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    BridgeSettingFragmentArgs that = (BridgeSettingFragmentArgs) object;
    // Presence of each key is compared before its value, because a missing key and a null value
    // both read as null through the getter.
    if (arguments.containsKey("lockId") != that.arguments.containsKey("lockId")) {
      return false;
    }
    if (getLockId() != null ? !getLockId().equals(that.getLockId()) : that.getLockId() != null) {
      return false;
    }
    if (arguments.containsKey("bridgeId") != that.arguments.containsKey("bridgeId")) {
      return false;
    }
    if (getBridgeId() != null ? !getBridgeId().equals(that.getBridgeId()) : that.getBridgeId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // With both values null the result is 31*(31*1+0)+0 = 961; equal objects hash alike because
    // both methods read the same two values.
    int result = 1;
    result = 31 * result + (getLockId() != null ? getLockId().hashCode() : 0);
    result = 31 * result + (getBridgeId() != null ? getBridgeId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "BridgeSettingFragmentArgs{"
        + "lockId=" + getLockId()
        + ", bridgeId=" + getBridgeId()
        + "}";
  }

  public static final class Builder {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String lockId, @NonNull String bridgeId) {
      // The checks run in order, so when both ids are null the error names lockId.
      if (lockId == null) {
        throw new IllegalArgumentException("Argument \"lockId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("lockId", lockId);
      if (bridgeId == null) {
        throw new IllegalArgumentException("Argument \"bridgeId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("bridgeId", bridgeId);
    }

    @NonNull
    public BridgeSettingFragmentArgs build() {
      // Each build copies the builder's map, so objects from separate builds do not share a map.
      BridgeSettingFragmentArgs result = new BridgeSettingFragmentArgs(arguments);
      return result;
    }
  }
}
