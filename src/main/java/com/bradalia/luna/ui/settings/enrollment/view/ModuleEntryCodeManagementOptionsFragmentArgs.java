/*
 * Stores one required ModuleConfigViewState for a destination under the key
 * "moduleSettingsFragmentArgument" and converts it between a HashMap and an Android Bundle.
 * Incoming data goes through fromBundle, which throws if the key is missing or holds null.
 * Outgoing data is built with Builder, which also refuses null, and is serialized by toBundle.
 * equals, hashCode and toString all read the value through the getter, so they depend on that
 * single entry and nothing else.
 */
package com.bradalia.luna.ui.settings.enrollment.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState;

import java.io.Serializable;
import java.util.HashMap;

public class ModuleEntryCodeManagementOptionsFragmentArgs implements NavArgs {
  /**
   * Public and mutable. Only the "moduleSettingsFragmentArgument" entry is read, and changes made
   * directly to the map skip the null checks in fromBundle and Builder.
   */
  public final HashMap arguments = new HashMap();

  public ModuleEntryCodeManagementOptionsFragmentArgs(HashMap argumentsMap) {
    // The entries are copied with putAll, so changes to argumentsMap after construction have no
    // effect here, though the value reference is shared.
    this.arguments.putAll(argumentsMap);
  }

  /**
   * Used by fromBundle, which puts the one entry into this empty map or throws.
   */
  private ModuleEntryCodeManagementOptionsFragmentArgs() {
  }

  @NonNull
  public static ModuleEntryCodeManagementOptionsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ModuleEntryCodeManagementOptionsFragmentArgs __result = new ModuleEntryCodeManagementOptionsFragmentArgs();
    // Must come before the Bundle is read, so that the parceled ModuleConfigViewState can be found
    // when the Bundle unmarshals.
    bundle.setClassLoader(ModuleEntryCodeManagementOptionsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("moduleSettingsFragmentArgument")) {
      // Tests the declared type, not the runtime value, so the outcome is fixed for a given build.
      if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
        ModuleConfigViewState moduleSettingsFragmentArgument = (ModuleConfigViewState) bundle.get("moduleSettingsFragmentArgument");
        if (moduleSettingsFragmentArgument == null) {
          // A key that is present but null fails here, just as a missing key fails below.
          throw new IllegalArgumentException("Argument \"moduleSettingsFragmentArgument\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("moduleSettingsFragmentArgument", moduleSettingsFragmentArgument);
      } else {
        throw new UnsupportedOperationException(ModuleConfigViewState.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // No default is defined, so a Bundle without this key cannot be turned into an instance.
      throw new IllegalArgumentException("Required argument \"moduleSettingsFragmentArgument\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public ModuleConfigViewState getModuleSettingsFragmentArgument() {
    // Returns null only when the entry is missing or null, which fromBundle and Builder rule out
    // but direct map edits can cause.
    return (ModuleConfigViewState) arguments.get("moduleSettingsFragmentArgument");
  }

  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("moduleSettingsFragmentArgument")) {
      ModuleConfigViewState moduleSettingsFragmentArgument = (ModuleConfigViewState) arguments.get("moduleSettingsFragmentArgument");
      // Parcelable takes priority, and a null value also lands here and is stored as null under
      // the key. With no entry at all, the returned Bundle is empty.
      if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || moduleSettingsFragmentArgument == null) {
        __result.putParcelable("moduleSettingsFragmentArgument", Parcelable.class.cast(moduleSettingsFragmentArgument));
      } else if (Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
        // Reached only when the type is Serializable but not Parcelable and the value is non-null.
        __result.putSerializable("moduleSettingsFragmentArgument", Serializable.class.cast(moduleSettingsFragmentArgument));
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
    ModuleEntryCodeManagementOptionsFragmentArgs that = (ModuleEntryCodeManagementOptionsFragmentArgs) object;
    // Presence of the key is compared first, so a null mapping and a missing key are unequal.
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
    // For example, a value hash of 9 gives 31 * 1 + 9 = 40, and a missing or null value gives 31.
    result = 31 * result + (getModuleSettingsFragmentArgument() != null ? getModuleSettingsFragmentArgument().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ModuleEntryCodeManagementOptionsFragmentArgs{"
        + "moduleSettingsFragmentArgument=" + getModuleSettingsFragmentArgument()
        + "}";
  }

  public static final class Builder {
    public final HashMap arguments = new HashMap();

    /**
     * Null is rejected here, so the map always starts with a non-null value for build to copy.
     */
    public Builder(@NonNull ModuleConfigViewState moduleSettingsFragmentArgument) {
      if (moduleSettingsFragmentArgument == null) {
        throw new IllegalArgumentException("Argument \"moduleSettingsFragmentArgument\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("moduleSettingsFragmentArgument", moduleSettingsFragmentArgument);
    }

    @NonNull
    public ModuleEntryCodeManagementOptionsFragmentArgs build() {
      // Each built instance gets a fresh copy of the map, so later edits to the Builder's public
      // map do not affect instances already built.
      ModuleEntryCodeManagementOptionsFragmentArgs result = new ModuleEntryCodeManagementOptionsFragmentArgs(arguments);
      return result;
    }
  }
}
