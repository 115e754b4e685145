/*
 * Carries one required ModuleConfigViewState to a navigation destination, stored under the key
 * "moduleInstructionFragmentArgument" in a HashMap, and converts it to and from an Android Bundle.
 * A receiver calls fromBundle on its incoming Bundle, which checks the key and value before
 * filling a fresh instance. A sender either uses Builder, which rejects null up front, or calls
 * toBundle to write the value back out. The key is the same one InfoToInstructionFragment writes,
 * so the Bundle from that action can be read here. equals, hashCode and toString all go through
 * the getter, so they agree on that single entry.
 */
package com.bradalia.luna.ui.settings.enrollment.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState;

import java.io.Serializable;
import java.util.HashMap;

public class ModuleEnrollmentInstructionFragmentArgs implements NavArgs {
  /**
   * The map is public and mutable. Every method reads only this one key, so any other entries are
   * ignored by the getter, equals, hashCode and toBundle.
   */
  public final HashMap arguments = new HashMap();

  /**
   * putAll copies the entries, so later changes to the caller's map, such as the Builder's, do not
   * reach this instance. The value object itself is shared rather than copied.
   */
  public ModuleEnrollmentInstructionFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  /**
   * Starts with an empty map. Only fromBundle uses this constructor, and it fills the entry before
   * returning.
   */
  private ModuleEnrollmentInstructionFragmentArgs() {
  }

  @NonNull
  public static ModuleEnrollmentInstructionFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ModuleEnrollmentInstructionFragmentArgs __result = new ModuleEnrollmentInstructionFragmentArgs();
    // Sets this class's loader on the Bundle so that it can resolve ModuleConfigViewState when it
    // unmarshals a parceled value.
    bundle.setClassLoader(ModuleEnrollmentInstructionFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("moduleInstructionFragmentArgument")) {
      // The check is on the declared class, not on the value, so every call takes the same branch.
      if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
        ModuleConfigViewState moduleInstructionFragmentArgument = (ModuleConfigViewState) bundle.get("moduleInstructionFragmentArgument");
        if (moduleInstructionFragmentArgument == null) {
          // A key that is present but holds null is rejected just like a missing key, so a
          // successful result always holds a non-null value.
          throw new IllegalArgumentException("Argument \"moduleInstructionFragmentArgument\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("moduleInstructionFragmentArgument", moduleInstructionFragmentArgument);
      } else {
        throw new UnsupportedOperationException(ModuleConfigViewState.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"moduleInstructionFragmentArgument\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public ModuleConfigViewState getModuleInstructionFragmentArgument() {
    // Returns null if the entry is missing or maps to null, which only the public map constructor
    // or a direct edit of the map can produce.
    return (ModuleConfigViewState) arguments.get("moduleInstructionFragmentArgument");
  }

  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("moduleInstructionFragmentArgument")) {
      ModuleConfigViewState moduleInstructionFragmentArgument = (ModuleConfigViewState) arguments.get("moduleInstructionFragmentArgument");
      // Parcelable is tried first. A null value also takes this branch because Class.cast passes
      // null through, which leaves the key present with a null value. An absent key yields an
      // empty Bundle.
      if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || moduleInstructionFragmentArgument == null) {
        __result.putParcelable("moduleInstructionFragmentArgument", Parcelable.class.cast(moduleInstructionFragmentArgument));
      } else if (Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
        __result.putSerializable("moduleInstructionFragmentArgument", Serializable.class.cast(moduleInstructionFragmentArgument));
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
    ModuleEnrollmentInstructionFragmentArgs that = (ModuleEnrollmentInstructionFragmentArgs) object;
    // Key presence is compared before the values, so an instance with the key mapped to null
    // differs from one without the key, even though both getters return null.
    if (arguments.containsKey("moduleInstructionFragmentArgument") != that.arguments.containsKey("moduleInstructionFragmentArgument")) {
      return false;
    }
    if (getModuleInstructionFragmentArgument() != null ? !getModuleInstructionFragmentArgument().equals(that.getModuleInstructionFragmentArgument()) : that.getModuleInstructionFragmentArgument() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The value's hash is folded into 1. For example, a value whose hashCode is 5 gives 31 * 1 + 5
    // = 36, and a null or absent value gives 31.
    result = 31 * result + (getModuleInstructionFragmentArgument() != null ? getModuleInstructionFragmentArgument().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ModuleEnrollmentInstructionFragmentArgs{"
        + "moduleInstructionFragmentArgument=" + getModuleInstructionFragmentArgument()
        + "}";
  }

  public static final class Builder {
    public final HashMap arguments = new HashMap();

    /**
     * Rejecting null here means every built instance starts with a non-null value under the key.
     */
    public Builder(@NonNull ModuleConfigViewState moduleInstructionFragmentArgument) {
      if (moduleInstructionFragmentArgument == null) {
        throw new IllegalArgumentException("Argument \"moduleInstructionFragmentArgument\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("moduleInstructionFragmentArgument", moduleInstructionFragmentArgument);
    }

    @NonNull
    public ModuleEnrollmentInstructionFragmentArgs build() {
      // Each call creates a new instance with its own copy of the Builder's map.
      ModuleEnrollmentInstructionFragmentArgs result = new ModuleEnrollmentInstructionFragmentArgs(arguments);
      return result;
    }
  }
}
