/*
 * Carries the one required ModuleConfigViewState argument for a navigation destination and
 * converts it between a Bundle and a HashMap keyed by "moduleNotFoundFragmentArgument". An
 * instance comes from Builder, which rejects a null value, or from fromBundle, which rejects a
 * missing key or a null value. toBundle writes the value back under the same key. equals, hashCode
 * and toString all read the value through the getter, so the key string must match in every
 * method.
 */
package com.bradalia.luna.ui.settings.enrollment.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState;

import java.io.Serializable;
import java.util.HashMap;

public class ModuleNotFoundFragmentArgs implements NavArgs {
  /**
   * The map is raw-typed, so every read casts back to ModuleConfigViewState.
   */
  public final HashMap arguments = new HashMap();

  /**
   * Private and reached only from fromBundle, which fills the map itself after validating the
   * Bundle.
   */
  private ModuleNotFoundFragmentArgs() {
  }

  /**
   * Copies the entries rather than keeping the caller's map, so a later put on a Builder's map
   * does not reach this instance; the value object itself is shared.
   */
  public ModuleNotFoundFragmentArgs(HashMap argumentsMap) {
    arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ModuleNotFoundFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ModuleNotFoundFragmentArgs __result = new ModuleNotFoundFragmentArgs();
    // Set before any read so the Bundle unpacks the stored value with this class's loader, which
    // can see ModuleConfigViewState.
    bundle.setClassLoader(ModuleNotFoundFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("moduleNotFoundFragmentArgument")) {
      // The check depends only on the class, so for a given build it either always passes or
      // always reaches the else branch.
      if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
        ModuleConfigViewState moduleNotFoundFragmentArgument = (ModuleConfigViewState) bundle.get("moduleNotFoundFragmentArgument");
        // A key that is present but holds null is rejected like a missing key, so an instance
        // built here never returns null from the getter.
        if (moduleNotFoundFragmentArgument == null) {
          throw new IllegalArgumentException("Argument \"moduleNotFoundFragmentArgument\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("moduleNotFoundFragmentArgument", moduleNotFoundFragmentArgument);
      } else {
        throw new UnsupportedOperationException(ModuleConfigViewState.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // No default value exists, so an empty Bundle always ends here.
      throw new IllegalArgumentException("Required argument \"moduleNotFoundFragmentArgument\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public ModuleConfigViewState getModuleNotFoundFragmentArgument() {
    // Returns null only for an instance made through the public constructor from a map that lacks
    // the key.
    return (ModuleConfigViewState) arguments.get("moduleNotFoundFragmentArgument");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // An absent key gives an empty Bundle rather than an error; passing that Bundle to fromBundle
    // would then throw.
    if (arguments.containsKey("moduleNotFoundFragmentArgument")) {
      ModuleConfigViewState moduleNotFoundFragmentArgument = (ModuleConfigViewState) arguments.get("moduleNotFoundFragmentArgument");
      // Parcelable is tried before Serializable, and a null value also takes this branch because
      // casting null succeeds.
      if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || moduleNotFoundFragmentArgument == null) {
        __result.putParcelable("moduleNotFoundFragmentArgument", Parcelable.class.cast(moduleNotFoundFragmentArgument));
      } else if (Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
        __result.putSerializable("moduleNotFoundFragmentArgument", Serializable.class.cast(moduleNotFoundFragmentArgument));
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
    ModuleNotFoundFragmentArgs that = (ModuleNotFoundFragmentArgs) object;
    // Key presence is compared first, so a map holding the key with a null value differs from one
    // without the key, even though both getters return null.
    if (arguments.containsKey("moduleNotFoundFragmentArgument") != that.arguments.containsKey("moduleNotFoundFragmentArgument")) {
      return false;
    }
    if (getModuleNotFoundFragmentArgument() != null ? !getModuleNotFoundFragmentArgument().equals(that.getModuleNotFoundFragmentArgument()) : that.getModuleNotFoundFragmentArgument() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Only the argument value contributes: with value hash h the result is 31 + h, and 31 when the
    // value is null.
    result = 31 * result + (getModuleNotFoundFragmentArgument() != null ? getModuleNotFoundFragmentArgument().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ModuleNotFoundFragmentArgs{"
        + "moduleNotFoundFragmentArgument=" + getModuleNotFoundFragmentArgument()
        + "}";
  }

  /**
   * Collects the required argument before anything is built; build passes this map to the public
   * constructor, which copies it.
   */
  public static final class Builder {
    public final HashMap arguments = new HashMap();

    public Builder(@NonNull ModuleConfigViewState moduleNotFoundFragmentArgument) {
      // Checked at run time because the @NonNull annotation alone does not stop a caller from
      // passing null.
      if (moduleNotFoundFragmentArgument == null) {
        throw new IllegalArgumentException("Argument \"moduleNotFoundFragmentArgument\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("moduleNotFoundFragmentArgument", moduleNotFoundFragmentArgument);
    }

    @NonNull
    public ModuleNotFoundFragmentArgs build() {
      ModuleNotFoundFragmentArgs result = new ModuleNotFoundFragmentArgs(arguments);
      return result;
    }
  }
}
