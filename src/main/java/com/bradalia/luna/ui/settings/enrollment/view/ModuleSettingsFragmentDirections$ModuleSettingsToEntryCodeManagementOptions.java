/*
 * Describes one navigation action: a fixed action id paired with a ModuleConfigViewState argument
 * under the key "moduleSettingsFragmentArgument". getArguments builds a fresh Bundle from the
 * arguments map each time it is called. equals and hashCode combine the argument with the action
 * id, and toString prints both.
 */
package com.bradalia.luna.ui.settings.enrollment.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState;

import java.io.Serializable;
import java.util.HashMap;

public class ModuleSettingsFragmentDirections$ModuleSettingsToEntryCodeManagementOptions implements NavDirections {
  /**
   * Not final and not assigned in this class; every method reads it, so it must be set before any
   * of them is called.
   */
  public HashMap arguments;

  @Override
  public int getActionId() {
    // A fixed id for this action; equals compares it and hashCode mixes it in.
    return 2131429193;
  }

  @SuppressWarnings("unchecked")
  @Override
  @NonNull
  public Bundle getArguments() {
    // A new Bundle on every call, so changes made to a returned Bundle do not reach the map.
    Bundle __outBundle = new Bundle();
    // A missing key gives an empty Bundle rather than an exception.
    if (arguments.containsKey("moduleSettingsFragmentArgument")) {
      ModuleConfigViewState moduleSettingsFragmentArgument = (ModuleConfigViewState) arguments.get("moduleSettingsFragmentArgument");
      // Parcelable is chosen ahead of Serializable, and a null value also goes this way because
      // casting null succeeds.
      if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || moduleSettingsFragmentArgument == null) {
        __outBundle.putParcelable("moduleSettingsFragmentArgument", Parcelable.class.cast(moduleSettingsFragmentArgument));
      } else if (Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
        __outBundle.putSerializable("moduleSettingsFragmentArgument", Serializable.class.cast(moduleSettingsFragmentArgument));
      } else {
        throw new UnsupportedOperationException(ModuleConfigViewState.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __outBundle;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public ModuleConfigViewState getModuleSettingsFragmentArgument() {
    return (ModuleConfigViewState) arguments.get("moduleSettingsFragmentArgument");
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
    ModuleSettingsFragmentDirections$ModuleSettingsToEntryCodeManagementOptions that = (ModuleSettingsFragmentDirections$ModuleSettingsToEntryCodeManagementOptions) object;
    // Key presence is checked before the value, so a key mapped to null is not equal to an absent
    // key.
    if (arguments.containsKey("moduleSettingsFragmentArgument") != that.arguments.containsKey("moduleSettingsFragmentArgument")) {
      return false;
    }
    if (getModuleSettingsFragmentArgument() != null ? !getModuleSettingsFragmentArgument().equals(that.getModuleSettingsFragmentArgument()) : that.getModuleSettingsFragmentArgument() != null) {
      return false;
    }
    // The argument and the action id must both match for two actions to be equal.
    if (getActionId() != that.getActionId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getModuleSettingsFragmentArgument() != null ? getModuleSettingsFragmentArgument().hashCode() : 0);
    // With argument hash h this gives 31 * (31 + h) plus the action id, in int arithmetic that
    // wraps on overflow.
    result = 31 * result + getActionId();
    return result;
  }

  @Override
  public String toString() {
    return "ModuleSettingsToEntryCodeManagementOptions(actionId=" + getActionId() + "){"
        + "moduleSettingsFragmentArgument=" + getModuleSettingsFragmentArgument()
        + "}";
  }
}
