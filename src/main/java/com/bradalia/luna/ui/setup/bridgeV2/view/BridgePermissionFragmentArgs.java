/*
 * Carries a required BridgeSetupType and a required boolean isEmbedded between a Navigation
 * destination and an Android Bundle. fromBundle checks and reads setupBridgeType and then
 * isEmbedded into the arguments map, and the Builder fills the same keys from its constructor. The
 * accessors, toBundle, equals, hashCode and toString all read that map back by key. The boolean is
 * stored boxed and unboxed on each read.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType;

import java.io.Serializable;
import java.util.HashMap;

public class BridgePermissionFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  private BridgePermissionFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public BridgePermissionFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static BridgePermissionFragmentArgs fromBundle(@NonNull Bundle bundle) {
    BridgePermissionFragmentArgs __result = new BridgePermissionFragmentArgs();
    // Needed so Parcelable values of app classes can be read back from the bundle.
    bundle.setClassLoader(BridgePermissionFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("setupBridgeType")) {
      if (Parcelable.class.isAssignableFrom(BridgeSetupType.class) || Serializable.class.isAssignableFrom(BridgeSetupType.class)) {
        BridgeSetupType setupBridgeType = (BridgeSetupType) bundle.get("setupBridgeType");
        // Null under the key is refused like an absent key.
        if (setupBridgeType == null) {
          throw new IllegalArgumentException("Argument \"setupBridgeType\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("setupBridgeType", setupBridgeType);
      } else {
        throw new UnsupportedOperationException(BridgeSetupType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"setupBridgeType\" is missing and does not have an android:defaultValue");
    }
    // The boolean has no default: a bundle without the key is rejected, even though getBoolean
    // alone would return false.
    if (bundle.containsKey("isEmbedded")) {
      boolean isEmbedded = bundle.getBoolean("isEmbedded");
      __result.arguments.put("isEmbedded", isEmbedded);
    } else {
      throw new IllegalArgumentException("Required argument \"isEmbedded\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean isEmbedded() {
    // Requires the "isEmbedded" key: unboxing a missing entry throws NullPointerException, and
    // equals, hashCode and toString call this.
    return (boolean) arguments.get("isEmbedded");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public BridgeSetupType getSetupBridgeType() {
    return (BridgeSetupType) arguments.get("setupBridgeType");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("setupBridgeType")) {
      BridgeSetupType setupBridgeType = (BridgeSetupType) arguments.get("setupBridgeType");
      if (Parcelable.class.isAssignableFrom(BridgeSetupType.class) || setupBridgeType == null) {
        __result.putParcelable("setupBridgeType", Parcelable.class.cast(setupBridgeType));
      } else if (Serializable.class.isAssignableFrom(BridgeSetupType.class)) {
        __result.putSerializable("setupBridgeType", Serializable.class.cast(setupBridgeType));
      } else {
        throw new UnsupportedOperationException(BridgeSetupType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    // Written with putBoolean only when the key is present, so it round-trips through fromBundle's
    // getBoolean.
    if (arguments.containsKey("isEmbedded")) {
      boolean isEmbedded = (boolean) arguments.get("isEmbedded");
      __result.putBoolean("isEmbedded", isEmbedded);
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
    BridgePermissionFragmentArgs that = (BridgePermissionFragmentArgs) object;
    if (arguments.containsKey("setupBridgeType") != that.arguments.containsKey("setupBridgeType")) {
      return false;
    }
    if (getSetupBridgeType() != null ? !getSetupBridgeType().equals(that.getSetupBridgeType()) : that.getSetupBridgeType() != null) {
      return false;
    }
    if (arguments.containsKey("isEmbedded") != that.arguments.containsKey("isEmbedded")) {
      return false;
    }
    // Primitive comparison after the key-presence check; reached only when both maps agree on
    // holding the key.
    if (isEmbedded() != that.isEmbedded()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getSetupBridgeType() != null ? getSetupBridgeType().hashCode() : 0);
    // A true flag adds 1: with the type hashing to 5 and isEmbedded true the result is 31 * (31 +
    // 5) + 1 = 1117, and 1116 when false.
    result = 31 * result + (isEmbedded() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "BridgePermissionFragmentArgs{"
        + "setupBridgeType=" + getSetupBridgeType()
        + ", isEmbedded=" + isEmbedded()
        + "}";
  }

  /**
   * Requires both values at construction, so build has nothing left to check.
   */
  public static final class Builder {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull BridgeSetupType setupBridgeType, boolean isEmbedded) {
      // Only the object argument needs a null check; the primitive boolean cannot be null.
      if (setupBridgeType == null) {
        throw new IllegalArgumentException("Argument \"setupBridgeType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("setupBridgeType", setupBridgeType);
      // Autoboxed to Boolean, which isEmbedded() later unboxes.
      this.arguments.put("isEmbedded", isEmbedded);
    }

    @NonNull
    public BridgePermissionFragmentArgs build() {
      // The constructor copies the map, so repeated builds give independent objects.
      BridgePermissionFragmentArgs result = new BridgePermissionFragmentArgs(arguments);
      return result;
    }
  }
}
