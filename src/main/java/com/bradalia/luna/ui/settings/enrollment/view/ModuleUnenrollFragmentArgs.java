/*
 * Wraps the one required ModuleConfigViewState argument for the unenroll destination, stored in a
 * HashMap under "moduleUnenrollFragmentArgument". fromBundle validates an incoming Bundle and
 * fills the map; Builder does the same for a value given directly. toBundle turns the map back
 * into a Bundle. equals, hashCode and toString read the value only through
 * getModuleUnenrollFragmentArgument.
 */
package com.bradalia.luna.ui.settings.enrollment.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState;

import java.io.Serializable;
import java.util.HashMap;

public class ModuleUnenrollFragmentArgs implements NavArgs {
  /**
   * Entries are stored raw, so the getter and toBundle each cast back to ModuleConfigViewState.
   */
  public final HashMap arguments = new HashMap();

  /**
   * Only fromBundle calls this, and it then fills the empty map after checking the Bundle.
   */
  private ModuleUnenrollFragmentArgs() {
  }

  public ModuleUnenrollFragmentArgs(HashMap argumentsMap) {
    // Copies entries into this instance's own map; the ModuleConfigViewState value is shared, not
    // cloned.
    arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ModuleUnenrollFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ModuleUnenrollFragmentArgs __result = new ModuleUnenrollFragmentArgs();
    // Done before the read so that the stored value is rebuilt with a loader that knows
    // ModuleConfigViewState.
    bundle.setClassLoader(ModuleUnenrollFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("moduleUnenrollFragmentArgument")) {
      // Whether this passes depends only on the class, not on the Bundle, so it gives the same
      // answer on every call.
      if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
        ModuleConfigViewState moduleUnenrollFragmentArgument = (ModuleConfigViewState) bundle.get("moduleUnenrollFragmentArgument");
        // Rejects a key that is present but holds null, so the getter cannot return null on an
        // instance from here.
        if (moduleUnenrollFragmentArgument == null) {
          throw new IllegalArgumentException("Argument \"moduleUnenrollFragmentArgument\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("moduleUnenrollFragmentArgument", moduleUnenrollFragmentArgument);
      } else {
        throw new UnsupportedOperationException(ModuleConfigViewState.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // Thrown for any Bundle without the key, because no default is defined.
      throw new IllegalArgumentException("Required argument \"moduleUnenrollFragmentArgument\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public ModuleConfigViewState getModuleUnenrollFragmentArgument() {
    // Null is possible only for an instance made through the public constructor from a map without
    // the key.
    return (ModuleConfigViewState) arguments.get("moduleUnenrollFragmentArgument");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // When the key is missing the method returns an empty Bundle, which fromBundle would reject.
    if (arguments.containsKey("moduleUnenrollFragmentArgument")) {
      ModuleConfigViewState moduleUnenrollFragmentArgument = (ModuleConfigViewState) arguments.get("moduleUnenrollFragmentArgument");
      // Parcelable is tried first, and null also takes this branch since the cast accepts null.
      if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || moduleUnenrollFragmentArgument == null) {
        __result.putParcelable("moduleUnenrollFragmentArgument", Parcelable.class.cast(moduleUnenrollFragmentArgument));
      } else if (Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
        __result.putSerializable("moduleUnenrollFragmentArgument", Serializable.class.cast(moduleUnenrollFragmentArgument));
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
    ModuleUnenrollFragmentArgs that = (ModuleUnenrollFragmentArgs) object;
    // A key that maps to null and an absent key both make the getter return null, but this check
    // keeps them unequal.
    if (arguments.containsKey("moduleUnenrollFragmentArgument") != that.arguments.containsKey("moduleUnenrollFragmentArgument")) {
      return false;
    }
    if (getModuleUnenrollFragmentArgument() != null ? !getModuleUnenrollFragmentArgument().equals(that.getModuleUnenrollFragmentArgument()) : that.getModuleUnenrollFragmentArgument() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For a value hashing to h the result is 31 + h; for null it is 31.
    result = 31 * result + (getModuleUnenrollFragmentArgument() != null ? getModuleUnenrollFragmentArgument().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ModuleUnenrollFragmentArgs{"
        + "moduleUnenrollFragmentArgument=" + getModuleUnenrollFragmentArgument()
        + "}";
  }

  /**
   * Takes the required value in its constructor so that build never yields an instance without the
   * key.
   */
  public static final class Builder {
    public final HashMap arguments = new HashMap();

    public Builder(@NonNull ModuleConfigViewState moduleUnenrollFragmentArgument) {
      // A run-time check, because @NonNull does not by itself reject null.
      if (moduleUnenrollFragmentArgument == null) {
        throw new IllegalArgumentException("Argument \"moduleUnenrollFragmentArgument\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("moduleUnenrollFragmentArgument", moduleUnenrollFragmentArgument);
    }

    @NonNull
    public ModuleUnenrollFragmentArgs build() {
      ModuleUnenrollFragmentArgs result = new ModuleUnenrollFragmentArgs(arguments);
      return result;
    }
  }
}
