/*
 * Carries the one required navigation argument, an AccessControlViewModelArgs, between a Bundle
 * and a typed object. fromBundle and Builder require the value to be present and non-null, and
 * toBundle writes it back as a Parcelable or Serializable depending on what the type implements.
 * The value lives in a raw HashMap keyed by argument name, which equals, hashCode and toString
 * read through the getter.
 */
package com.bradalia.luna.ui.settings.accessManagement;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModelArgs;

import java.io.Serializable;
import java.util.HashMap;

@SuppressWarnings("unchecked")
public class AccessControlFragmentV2Args implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private AccessControlFragmentV2Args() {
  }

  /**
   * putAll copies the mappings, so later changes to argumentsMap do not affect this object, though
   * the values themselves are shared.
   */
  public AccessControlFragmentV2Args(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static AccessControlFragmentV2Args fromBundle(@NonNull Bundle bundle) {
    AccessControlFragmentV2Args __result = new AccessControlFragmentV2Args();
    // The Bundle needs this class loader to rebuild the custom argument type when it is
    // unparceled.
    bundle.setClassLoader(AccessControlFragmentV2Args.class.getClassLoader());
    if (bundle.containsKey("accessControlViewModelArgs")) {
      AccessControlViewModelArgs accessControlViewModelArgs;
      // The class is checked here, not the value; if it implements neither interface, reading
      // fails with UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(AccessControlViewModelArgs.class) ||
          Serializable.class.isAssignableFrom(AccessControlViewModelArgs.class)) {
        accessControlViewModelArgs = (AccessControlViewModelArgs) bundle.get("accessControlViewModelArgs");
      } else {
        throw new UnsupportedOperationException(AccessControlViewModelArgs.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A key that is present but holds null is rejected, just as a missing key is below, with
      // IllegalArgumentException.
      if (accessControlViewModelArgs == null) {
        throw new IllegalArgumentException("Argument \"accessControlViewModelArgs\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("accessControlViewModelArgs", accessControlViewModelArgs);
    } else {
      throw new IllegalArgumentException("Required argument \"accessControlViewModelArgs\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public AccessControlViewModelArgs getAccessControlViewModelArgs() {
    // The value is cast from the raw map; a stored value of another type throws
    // ClassCastException.
    return (AccessControlViewModelArgs) arguments.get("accessControlViewModelArgs");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // A map without the key yields an empty Bundle rather than an error.
    if (arguments.containsKey("accessControlViewModelArgs")) {
      AccessControlViewModelArgs accessControlViewModelArgs = (AccessControlViewModelArgs) arguments.get("accessControlViewModelArgs");
      // Parcelable takes priority, and a null value also goes through putParcelable, which stores
      // null under the key.
      if (Parcelable.class.isAssignableFrom(AccessControlViewModelArgs.class) || accessControlViewModelArgs == null) {
        __result.putParcelable("accessControlViewModelArgs", Parcelable.class.cast(accessControlViewModelArgs));
      } else if (Serializable.class.isAssignableFrom(AccessControlViewModelArgs.class)) {
        __result.putSerializable("accessControlViewModelArgs", Serializable.class.cast(accessControlViewModelArgs));
      } else {
        throw new UnsupportedOperationException(AccessControlViewModelArgs.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    AccessControlFragmentV2Args that = (AccessControlFragmentV2Args) object;
    // Presence is compared before value, so a missing key and a key mapped to null count as
    // unequal.
    if (arguments.containsKey("accessControlViewModelArgs") != that.arguments.containsKey("accessControlViewModelArgs")) {
      return false;
    }
    if (getAccessControlViewModelArgs() != null ? !getAccessControlViewModelArgs().equals(that.getAccessControlViewModelArgs()) : that.getAccessControlViewModelArgs() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Seeded with 1 and multiplied by 31, so a null argument hashes to 31.
    result = 31 * result + (getAccessControlViewModelArgs() != null ? getAccessControlViewModelArgs().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AccessControlFragmentV2Args{"
        + "accessControlViewModelArgs=" + getAccessControlViewModelArgs()
        + "}";
  }


  @SuppressWarnings("unchecked")
  public static final class Builder {
    public final HashMap arguments = new HashMap();

    /**
     * Null is rejected at construction, so every built instance holds a non-null argument.
     */
    public Builder(@NonNull AccessControlViewModelArgs accessControlViewModelArgs) {
      if (accessControlViewModelArgs == null) {
        throw new IllegalArgumentException("Argument \"accessControlViewModelArgs\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("accessControlViewModelArgs", accessControlViewModelArgs);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public AccessControlFragmentV2Args build() {
      // The copying constructor keeps each built instance independent of later changes to this
      // builder's map.
      AccessControlFragmentV2Args result = new AccessControlFragmentV2Args(arguments);
      return result;
    }
  }
}
