/*
 * Wraps the one required ModuleConfigViewState that a destination reads under the key
 * "moduleOptionFragmentArgument", and moves it between a HashMap and an Android Bundle. fromBundle
 * is the receiving path: it rejects a missing key or a null value and returns a populated
 * instance. Builder is the sending path and refuses null at construction. toBundle writes the
 * entry back, choosing Parcelable over Serializable. Equality and hashing look only at this one
 * entry.
 */
package com.bradalia.luna.ui.settings.enrollment.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState;

import java.io.Serializable;
import java.util.HashMap;

public class ModuleEnrollmentOptionFragmentArgs implements NavArgs {
  /**
   * Only the "moduleOptionFragmentArgument" entry matters to any method here. The map is public
   * and mutable, so edits made directly to it bypass the null checks.
   */
  public final HashMap arguments = new HashMap();

  public ModuleEnrollmentOptionFragmentArgs(HashMap argumentsMap) {
    // Copies the given entries, so the new instance does not see later changes to argumentsMap,
    // but both hold the same value reference.
    this.arguments.putAll(argumentsMap);
  }

  /**
   * Left empty for fromBundle, which adds the one entry or throws.
   */
  private ModuleEnrollmentOptionFragmentArgs() {
  }

  @NonNull
  public static ModuleEnrollmentOptionFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ModuleEnrollmentOptionFragmentArgs __result = new ModuleEnrollmentOptionFragmentArgs();
    // The class loader must be set before the Bundle's contents are read, so that a parceled
    // ModuleConfigViewState can be unmarshalled.
    bundle.setClassLoader(ModuleEnrollmentOptionFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("moduleOptionFragmentArgument")) {
      // This depends only on the declared type, so for a given build it either always passes or
      // always throws below.
      if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
        ModuleConfigViewState moduleOptionFragmentArgument = (ModuleConfigViewState) bundle.get("moduleOptionFragmentArgument");
        if (moduleOptionFragmentArgument == null) {
          // An explicit null under the key is treated as an error, the same as a missing key.
          throw new IllegalArgumentException("Argument \"moduleOptionFragmentArgument\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("moduleOptionFragmentArgument", moduleOptionFragmentArgument);
      } else {
        throw new UnsupportedOperationException(ModuleConfigViewState.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // There is no default value, so a Bundle without the key cannot produce an instance.
      throw new IllegalArgumentException("Required argument \"moduleOptionFragmentArgument\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public ModuleConfigViewState getModuleOptionFragmentArgument() {
    // Returns null only if the map lacks the entry or holds null there. fromBundle and the Builder
    // never leave it that way.
    return (ModuleConfigViewState) arguments.get("moduleOptionFragmentArgument");
  }

  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("moduleOptionFragmentArgument")) {
      ModuleConfigViewState moduleOptionFragmentArgument = (ModuleConfigViewState) arguments.get("moduleOptionFragmentArgument");
      // A null value takes the Parcelable branch even if the type is only Serializable, storing
      // null under the key. If the map has no entry, the Bundle comes back empty.
      if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || moduleOptionFragmentArgument == null) {
        __result.putParcelable("moduleOptionFragmentArgument", Parcelable.class.cast(moduleOptionFragmentArgument));
      } else if (Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
        __result.putSerializable("moduleOptionFragmentArgument", Serializable.class.cast(moduleOptionFragmentArgument));
      } else {
        throw new UnsupportedOperationException(ModuleConfigViewState.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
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
    ModuleEnrollmentOptionFragmentArgs that = (ModuleEnrollmentOptionFragmentArgs) object;
    // An instance holding the key with null and one lacking the key compare unequal here, although
    // their getters both return null.
    if (arguments.containsKey("moduleOptionFragmentArgument") != that.arguments.containsKey("moduleOptionFragmentArgument")) {
      return false;
    }
    if (getModuleOptionFragmentArgument() != null ? !getModuleOptionFragmentArgument().equals(that.getModuleOptionFragmentArgument()) : that.getModuleOptionFragmentArgument() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The hash depends only on the value. For example, a value hash of 12 gives 31 + 12 = 43, and
    // a null or missing value gives 31.
    result = 31 * result + (getModuleOptionFragmentArgument() != null ? getModuleOptionFragmentArgument().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ModuleEnrollmentOptionFragmentArgs{"
        + "moduleOptionFragmentArgument=" + getModuleOptionFragmentArgument()
        + "}";
  }

  public static final class Builder {
    public final HashMap arguments = new HashMap();

    /**
     * Fails fast on null, so build always starts from a non-null value.
     */
    public Builder(@NonNull ModuleConfigViewState moduleOptionFragmentArgument) {
      if (moduleOptionFragmentArgument == null) {
        throw new IllegalArgumentException("Argument \"moduleOptionFragmentArgument\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("moduleOptionFragmentArgument", moduleOptionFragmentArgument);
    }

    @NonNull
    public ModuleEnrollmentOptionFragmentArgs build() {
      // The built instance copies the Builder's map, so calling build twice gives two independent
      // maps holding the same value.
      ModuleEnrollmentOptionFragmentArgs result = new ModuleEnrollmentOptionFragmentArgs(arguments);
      return result;
    }
  }
}
