/*
 * Carries one required BridgeSetupType, stored under the key "setupBridgeType", between a
 * Navigation destination and an Android Bundle. fromBundle checks the value and copies it out of a
 * bundle, while the Builder takes it as a constructor argument. Both end in the arguments map that
 * the getter, toBundle, equals, hashCode and toString read back. The key string must match in
 * every method, or the value reads back as null.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType;

import java.io.Serializable;
import java.util.HashMap;

public class BluetoothTestSignalFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  private BluetoothTestSignalFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public BluetoothTestSignalFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so later changes to the caller's map, such as a Builder's, do not reach
    // this object.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static BluetoothTestSignalFragmentArgs fromBundle(@NonNull Bundle bundle) {
    BluetoothTestSignalFragmentArgs __result = new BluetoothTestSignalFragmentArgs();
    // Lets the bundle unmarshal Parcelable values whose classes belong to the app.
    bundle.setClassLoader(BluetoothTestSignalFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("setupBridgeType")) {
      // If BridgeSetupType implements neither interface, every bundle holding the key ends in
      // UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(BridgeSetupType.class) || Serializable.class.isAssignableFrom(BridgeSetupType.class)) {
        BridgeSetupType setupBridgeType = (BridgeSetupType) bundle.get("setupBridgeType");
        // A key mapped to null is rejected like a missing key, so a successful fromBundle always
        // leaves a non-null value.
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
    return __result;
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
      // A null value also takes the putParcelable path and is stored as null under the key;
      // otherwise Parcelable is preferred over Serializable.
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
    BluetoothTestSignalFragmentArgs that = (BluetoothTestSignalFragmentArgs) object;
    // Key presence is compared first, so a map lacking the key never equals one holding null under
    // it, though both getters return null.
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
    // With the value hashing to 7 the result is 31 * 1 + 7 = 38; a null value gives 31.
    result = 31 * result + (getSetupBridgeType() != null ? getSetupBridgeType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "BluetoothTestSignalFragmentArgs{"
        + "setupBridgeType=" + getSetupBridgeType()
        + "}";
  }

  public static final class Builder {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull BridgeSetupType setupBridgeType) {
      if (setupBridgeType == null) {
        throw new IllegalArgumentException("Argument \"setupBridgeType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("setupBridgeType", setupBridgeType);
    }

    @NonNull
    public BluetoothTestSignalFragmentArgs build() {
      BluetoothTestSignalFragmentArgs result = new BluetoothTestSignalFragmentArgs(arguments);
      return result;
    }
  }
}
