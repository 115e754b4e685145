/*
 * Carries two required values between a Navigation destination and an Android Bundle: a
 * BridgeSetupType under "setupBridgeType" and a BridgeErrorType under "error". fromBundle reads
 * and checks setupBridgeType before error, so a bundle missing both reports setupBridgeType. The
 * Builder takes both values at once. Either path fills the arguments map that the getters,
 * toBundle, equals, hashCode and toString read back by key.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeErrorType;
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType;

import java.io.Serializable;
import java.util.HashMap;

public class BridgeHandleErrorFragmentArgs implements NavArgs {
  /**
   * Maps each argument name to its value; entries added straight to this public map get none of
   * the null checks below.
   */
  public final HashMap arguments = new HashMap();

  private BridgeHandleErrorFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public BridgeHandleErrorFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so a Builder's map can change afterwards without affecting this object.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static BridgeHandleErrorFragmentArgs fromBundle(@NonNull Bundle bundle) {
    BridgeHandleErrorFragmentArgs __result = new BridgeHandleErrorFragmentArgs();
    // Set before any get so that Parcelable values of app classes can be unmarshalled.
    bundle.setClassLoader(BridgeHandleErrorFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("setupBridgeType")) {
      if (Parcelable.class.isAssignableFrom(BridgeSetupType.class) || Serializable.class.isAssignableFrom(BridgeSetupType.class)) {
        BridgeSetupType setupBridgeType = (BridgeSetupType) bundle.get("setupBridgeType");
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
    // Reached only once setupBridgeType has been stored; any exception here discards the partly
    // filled result.
    if (bundle.containsKey("error")) {
      // If BridgeErrorType implements neither interface, any bundle holding "error" throws
      // UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(BridgeErrorType.class) || Serializable.class.isAssignableFrom(BridgeErrorType.class)) {
        BridgeErrorType error = (BridgeErrorType) bundle.get("error");
        // An explicit null under the key is refused, so getError on a result of fromBundle never
        // returns null.
        if (error == null) {
          throw new IllegalArgumentException("Argument \"error\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("error", error);
      } else {
        throw new UnsupportedOperationException(BridgeErrorType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"error\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public BridgeErrorType getError() {
    // Returns null only for an object made from a map lacking "error".
    return (BridgeErrorType) arguments.get("error");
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
    // Each key is written only if present, so an args object from a partial map gives a partial
    // bundle instead of failing.
    if (arguments.containsKey("error")) {
      BridgeErrorType error = (BridgeErrorType) arguments.get("error");
      // Null takes the putParcelable path and is stored as null; a non-null value uses
      // putSerializable only when BridgeErrorType is not Parcelable.
      if (Parcelable.class.isAssignableFrom(BridgeErrorType.class) || error == null) {
        __result.putParcelable("error", Parcelable.class.cast(error));
      } else if (Serializable.class.isAssignableFrom(BridgeErrorType.class)) {
        __result.putSerializable("error", Serializable.class.cast(error));
      } else {
        throw new UnsupportedOperationException(BridgeErrorType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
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
    BridgeHandleErrorFragmentArgs that = (BridgeHandleErrorFragmentArgs) object;
    if (arguments.containsKey("setupBridgeType") != that.arguments.containsKey("setupBridgeType")) {
      return false;
    }
    if (getSetupBridgeType() != null ? !getSetupBridgeType().equals(that.getSetupBridgeType()) : that.getSetupBridgeType() != null) {
      return false;
    }
    // Same two-step test as for setupBridgeType: matching key presence first, then null-aware
    // equals on the values.
    if (arguments.containsKey("error") != that.arguments.containsKey("error")) {
      return false;
    }
    if (getError() != null ? !getError().equals(that.getError()) : that.getError() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getSetupBridgeType() != null ? getSetupBridgeType().hashCode() : 0);
    // Example: with hashes 2 and 3 the result is 31 * (31 * 1 + 2) + 3 = 31 * 33 + 3 = 1026;
    // swapping the two values generally changes the hash.
    result = 31 * result + (getError() != null ? getError().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "BridgeHandleErrorFragmentArgs{"
        + "setupBridgeType=" + getSetupBridgeType()
        + ", error=" + getError()
        + "}";
  }

  public static final class Builder {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull BridgeSetupType setupBridgeType, @NonNull BridgeErrorType error) {
      // Checks run in parameter order, so with both values null the setupBridgeType message is the
      // one thrown.
      if (setupBridgeType == null) {
        throw new IllegalArgumentException("Argument \"setupBridgeType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("setupBridgeType", setupBridgeType);
      if (error == null) {
        throw new IllegalArgumentException("Argument \"error\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("error", error);
    }

    @NonNull
    public BridgeHandleErrorFragmentArgs build() {
      // Each build returns a separate object, since the constructor copies the map.
      BridgeHandleErrorFragmentArgs result = new BridgeHandleErrorFragmentArgs(arguments);
      return result;
    }
  }
}
