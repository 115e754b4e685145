/*
 * Holds the one required ModuleConfigViewState argument for the module settings destination in a
 * HashMap under the key "moduleSettingsFragmentArgument". Builder and fromBundle are the two ways
 * in, and both refuse a null value. toBundle is the way back out to a Bundle. equals, hashCode and
 * toString go through getModuleSettingsFragmentArgument, so they depend on the same key as
 * fromBundle and toBundle.
 */
package com.bradalia.luna.ui.settings.enrollment.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState;

import java.io.Serializable;
import java.util.HashMap;

public class ModuleSettingsFragmentArgs implements NavArgs {
  /**
   * Raw-typed map; each getter casts its entry back to ModuleConfigViewState.
   */
  public final HashMap arguments = new HashMap();

  /**
   * Kept private so that outside code builds instances only through the public map constructor,
   * Builder or fromBundle.
   */
  private ModuleSettingsFragmentArgs() {
  }

  public ModuleSettingsFragmentArgs(HashMap argumentsMap) {
    // The entries are copied rather than the map kept, so a Builder reused after build does not
    // change instances already built.
    arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ModuleSettingsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ModuleSettingsFragmentArgs __result = new ModuleSettingsFragmentArgs();
    // The loader is set first so that reading the stored value can resolve ModuleConfigViewState
    // through this class's loader.
    bundle.setClassLoader(ModuleSettingsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("moduleSettingsFragmentArgument")) {
      // The result of this test is fixed by the class's interfaces, so the else branch is reached
      // on every call or on none.
      if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
        ModuleConfigViewState moduleSettingsFragmentArgument = (ModuleConfigViewState) bundle.get("moduleSettingsFragmentArgument");
        // Rejects a present key whose value is null, keeping the getter's @NonNull promise for
        // instances made here.
        if (moduleSettingsFragmentArgument == null) {
          throw new IllegalArgumentException("Argument \"moduleSettingsFragmentArgument\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("moduleSettingsFragmentArgument", moduleSettingsFragmentArgument);
      } else {
        throw new UnsupportedOperationException(ModuleConfigViewState.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // Reached whenever the key is absent, including for an empty Bundle, because no default
      // applies.
      throw new IllegalArgumentException("Required argument \"moduleSettingsFragmentArgument\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public ModuleConfigViewState getModuleSettingsFragmentArgument() {
    // Can return null only when the public constructor was given a map without this key.
    return (ModuleConfigViewState) arguments.get("moduleSettingsFragmentArgument");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // With no entry for the key the returned Bundle is empty and no exception is raised.
    if (arguments.containsKey("moduleSettingsFragmentArgument")) {
      ModuleConfigViewState moduleSettingsFragmentArgument = (ModuleConfigViewState) arguments.get("moduleSettingsFragmentArgument");
      // Parcelable wins when both interfaces are present; a null value also lands here, and
      // Parcelable.class.cast(null) returns null.
      if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || moduleSettingsFragmentArgument == null) {
        __result.putParcelable("moduleSettingsFragmentArgument", Parcelable.class.cast(moduleSettingsFragmentArgument));
      } else if (Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
        __result.putSerializable("moduleSettingsFragmentArgument", Serializable.class.cast(moduleSettingsFragmentArgument));
      } else {
        throw new UnsupportedOperationException(ModuleConfigViewState.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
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
    ModuleSettingsFragmentArgs that = (ModuleSettingsFragmentArgs) object;
    // Compares key presence before values, so an entry that maps to null does not equal a missing
    // entry.
    if (arguments.containsKey("moduleSettingsFragmentArgument") != that.arguments.containsKey("moduleSettingsFragmentArgument")) {
      return false;
    }
    if (getModuleSettingsFragmentArgument() != null ? !getModuleSettingsFragmentArgument().equals(that.getModuleSettingsFragmentArgument()) : that.getModuleSettingsFragmentArgument() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: a value whose hash is 7 gives 31 * 1 + 7 = 38, and a null value gives 31.
    result = 31 * result + (getModuleSettingsFragmentArgument() != null ? getModuleSettingsFragmentArgument().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ModuleSettingsFragmentArgs{"
        + "moduleSettingsFragmentArgument=" + getModuleSettingsFragmentArgument()
        + "}";
  }

  /**
   * Requires the argument in its constructor, so every instance it builds holds the key.
   */
  public static final class Builder {
    public final HashMap arguments = new HashMap();

    public Builder(@NonNull ModuleConfigViewState moduleSettingsFragmentArgument) {
      // Enforced at run time, since @NonNull is only an annotation.
      if (moduleSettingsFragmentArgument == null) {
        throw new IllegalArgumentException("Argument \"moduleSettingsFragmentArgument\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("moduleSettingsFragmentArgument", moduleSettingsFragmentArgument);
    }

    @NonNull
    public ModuleSettingsFragmentArgs build() {
      ModuleSettingsFragmentArgs result = new ModuleSettingsFragmentArgs(arguments);
      return result;
    }
  }
}
