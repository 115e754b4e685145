/*
 * Passes one required BridgeSetupType, under the key "setupBridgeType", between a Navigation
 * destination and an Android Bundle. The value enters the arguments map either through fromBundle,
 * which checks it, or through the Builder's constructor. Every other method reads it back from
 * that map by the same key.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType;

import java.io.Serializable;
import java.util.HashMap;

public class BridgeSetupChooseLockFragmentArgs implements NavArgs {
  /**
   * Name-to-value map shared by all methods; it holds the one key once filled.
   */
  public final HashMap arguments = new HashMap();

  private BridgeSetupChooseLockFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public BridgeSetupChooseLockFragmentArgs(HashMap argumentsMap) {
    // Copying means the passed map and this object can change independently afterwards.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static BridgeSetupChooseLockFragmentArgs fromBundle(@NonNull Bundle bundle) {
    BridgeSetupChooseLockFragmentArgs __result = new BridgeSetupChooseLockFragmentArgs();
    // Points the bundle at the app's class loader before get, so Parcelable app classes can be
    // rebuilt.
    bundle.setClassLoader(BridgeSetupChooseLockFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("setupBridgeType")) {
      // Checked on the class at runtime; if neither interface applies, a bundle with the key fails
      // with UnsupportedOperationException.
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
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public BridgeSetupType getSetupBridgeType() {
    // Non-null after fromBundle or the Builder; null only if the map passed to the public
    // constructor lacked the key.
    return (BridgeSetupType) arguments.get("setupBridgeType");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // No key means an empty bundle rather than an exception, unlike fromBundle.
    if (arguments.containsKey("setupBridgeType")) {
      BridgeSetupType setupBridgeType = (BridgeSetupType) arguments.get("setupBridgeType");
      // Parcelable wins over Serializable; a null value is passed to putParcelable and stored as
      // null.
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
    BridgeSetupChooseLockFragmentArgs that = (BridgeSetupChooseLockFragmentArgs) object;
    // Key presence is compared before values, so an absent key and a null under the key are
    // unequal.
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
    // For a value hashing to 4 this gives 31 + 4 = 35.
    result = 31 * result + (getSetupBridgeType() != null ? getSetupBridgeType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "BridgeSetupChooseLockFragmentArgs{"
        + "setupBridgeType=" + getSetupBridgeType()
        + "}";
  }

  public static final class Builder {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull BridgeSetupType setupBridgeType) {
      if (setupBridgeType == null) {
        // Enforces the @NonNull contract at runtime for callers that ignore the annotation.
        throw new IllegalArgumentException("Argument \"setupBridgeType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("setupBridgeType", setupBridgeType);
    }

    @NonNull
    public BridgeSetupChooseLockFragmentArgs build() {
      BridgeSetupChooseLockFragmentArgs result = new BridgeSetupChooseLockFragmentArgs(arguments);
      return result;
    }
  }
}
