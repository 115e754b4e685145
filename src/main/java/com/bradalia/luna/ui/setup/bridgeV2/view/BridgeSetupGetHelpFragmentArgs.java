/*
 * Moves one required BridgeSetupType between a Navigation destination and an Android Bundle under
 * the key "setupBridgeType". fromBundle and the Builder are the two ways to fill the arguments
 * map. The getter, toBundle, equals, hashCode and toString read from that map, so all must use the
 * identical key string.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType;

import java.io.Serializable;
import java.util.HashMap;

public class BridgeSetupGetHelpFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  private BridgeSetupGetHelpFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public BridgeSetupGetHelpFragmentArgs(HashMap argumentsMap) {
    // putAll copies, so the Builder's map stays separate from every object it builds.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static BridgeSetupGetHelpFragmentArgs fromBundle(@NonNull Bundle bundle) {
    BridgeSetupGetHelpFragmentArgs __result = new BridgeSetupGetHelpFragmentArgs();
    // Without the app's class loader the bundle may fail to unmarshal Parcelable classes from the
    // app.
    bundle.setClassLoader(BridgeSetupGetHelpFragmentArgs.class.getClassLoader());
    // Order of checks: missing key, then unsupported type, then null value, each with its own
    // exception.
    if (bundle.containsKey("setupBridgeType")) {
      if (Parcelable.class.isAssignableFrom(BridgeSetupType.class) || Serializable.class.isAssignableFrom(BridgeSetupType.class)) {
        BridgeSetupType setupBridgeType = (BridgeSetupType) bundle.get("setupBridgeType");
        if (setupBridgeType == null) {
          // Rejecting null here keeps the getter's @NonNull promise for objects read from a
          // bundle.
          throw new IllegalArgumentException("Argument \"setupBridgeType\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("setupBridgeType", setupBridgeType);
      } else {
        throw new UnsupportedOperationException(BridgeSetupType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"setupBridgeType\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public BridgeSetupType getSetupBridgeType() {
    // The cast throws ClassCastException if some other type was put in the map under this key.
    return (BridgeSetupType) arguments.get("setupBridgeType");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("setupBridgeType")) {
      BridgeSetupType setupBridgeType = (BridgeSetupType) arguments.get("setupBridgeType");
      // A null value goes through putParcelable as null; a non-Parcelable value must be
      // Serializable or the method throws UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(BridgeSetupType.class) || setupBridgeType == null) {
        __result.putParcelable("setupBridgeType", Parcelable.class.cast(setupBridgeType));
      } else if (Serializable.class.isAssignableFrom(BridgeSetupType.class)) {
        __result.putSerializable("setupBridgeType", Serializable.class.cast(setupBridgeType));
      } else {
        throw new UnsupportedOperationException(BridgeSetupType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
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
    BridgeSetupGetHelpFragmentArgs that = (BridgeSetupGetHelpFragmentArgs) object;
    // Both key presence and value must match; a missing key and a null value are told apart here.
    if (arguments.containsKey("setupBridgeType") != that.arguments.containsKey("setupBridgeType")) {
      return false;
    }
    if (getSetupBridgeType() != null ? !getSetupBridgeType().equals(that.getSetupBridgeType()) : that.getSetupBridgeType() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // A null value contributes 0, giving 31; a value hashing to 10 gives 41.
    result = 31 * result + (getSetupBridgeType() != null ? getSetupBridgeType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows "null" when the key is absent.
    return "BridgeSetupGetHelpFragmentArgs{"
        + "setupBridgeType=" + getSetupBridgeType()
        + "}";
  }

  public static final class Builder {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull BridgeSetupType setupBridgeType) {
      // A null argument throws before anything is put in the map.
      if (setupBridgeType == null) {
        throw new IllegalArgumentException("Argument \"setupBridgeType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("setupBridgeType", setupBridgeType);
    }

    @NonNull
    public BridgeSetupGetHelpFragmentArgs build() {
      BridgeSetupGetHelpFragmentArgs result = new BridgeSetupGetHelpFragmentArgs(arguments);
      return result;
    }
  }
}
