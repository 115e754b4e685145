/*
 * Typed navigation arguments for the module configuration error screen, carrying one required
 * ModuleConfigViewState stored in a HashMap under "moduleConfigurationErrorFragmentArgument". A
 * received Bundle is turned into an instance by fromBundle, which refuses a missing key or null
 * value; toBundle does the reverse, and Builder produces an instance from a value supplied in
 * code. Only the single stored value takes part in equals, hashCode and toString.
 */
package com.bradalia.luna.ui.settings.enrollment.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState;

import java.io.Serializable;
import java.util.HashMap;

public class ModuleConfigurationErrorFragmentArgs implements NavArgs {
    /**
     * Argument name to value; the reference is final but the map stays open to changes through
     * this public field.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ModuleConfigurationErrorFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public ModuleConfigurationErrorFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static ModuleConfigurationErrorFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ModuleConfigurationErrorFragmentArgs __result = new ModuleConfigurationErrorFragmentArgs();
        // Without the app's class loader the bundle could not rebuild a ModuleConfigViewState from
        // its parcel.
        bundle.setClassLoader(ModuleConfigurationErrorFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("moduleConfigurationErrorFragmentArgument")) {
            // Decided by the declared type alone, so the outcome is the same for every bundle.
            if (!Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) && !Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
                throw new UnsupportedOperationException(ModuleConfigViewState.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            // Bundle.get returns the value whether it was stored with putParcelable or
            // putSerializable.
            ModuleConfigViewState moduleConfigurationErrorFragmentArgument = (ModuleConfigViewState) bundle.get("moduleConfigurationErrorFragmentArgument");
            if (moduleConfigurationErrorFragmentArgument == null) {
                throw new IllegalArgumentException("Argument \"moduleConfigurationErrorFragmentArgument\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("moduleConfigurationErrorFragmentArgument", moduleConfigurationErrorFragmentArgument);
        } else {
            // No default exists for this argument, so an absent key is an error.
            throw new IllegalArgumentException("Required argument \"moduleConfigurationErrorFragmentArgument\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ModuleConfigViewState getModuleConfigurationErrorFragmentArgument() {
        // Returns null only when the instance came from a map without this key.
        return (ModuleConfigViewState) arguments.get("moduleConfigurationErrorFragmentArgument");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("moduleConfigurationErrorFragmentArgument")) {
            ModuleConfigViewState moduleConfigurationErrorFragmentArgument = (ModuleConfigViewState) arguments.get("moduleConfigurationErrorFragmentArgument");
            // Parcelable is chosen first; a null value also lands here and putParcelable stores
            // null under the key.
            if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || moduleConfigurationErrorFragmentArgument == null) {
                __result.putParcelable("moduleConfigurationErrorFragmentArgument", Parcelable.class.cast(moduleConfigurationErrorFragmentArgument));
            } else if (Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
                __result.putSerializable("moduleConfigurationErrorFragmentArgument", Serializable.class.cast(moduleConfigurationErrorFragmentArgument));
            } else {
                throw new UnsupportedOperationException(ModuleConfigViewState.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        // An instance with no entry yields an empty Bundle, which fromBundle would reject.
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
        ModuleConfigurationErrorFragmentArgs that = (ModuleConfigurationErrorFragmentArgs) object;
        // Presence is compared separately so an absent key and a key mapped to null count as
        // different.
        if (arguments.containsKey("moduleConfigurationErrorFragmentArgument") != that.arguments.containsKey("moduleConfigurationErrorFragmentArgument")) {
            return false;
        }
        if (getModuleConfigurationErrorFragmentArgument() != null ? !getModuleConfigurationErrorFragmentArgument().equals(that.getModuleConfigurationErrorFragmentArgument()) : that.getModuleConfigurationErrorFragmentArgument() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Result is 31 + the value's hash code, or 31 if the value is null.
        result = 31 * result + (getModuleConfigurationErrorFragmentArgument() != null ? getModuleConfigurationErrorFragmentArgument().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ModuleConfigurationErrorFragmentArgs{"
                + "moduleConfigurationErrorFragmentArgument=" + getModuleConfigurationErrorFragmentArgument()
                + "}";
    }

    @SuppressWarnings("unchecked")
    public static final class Builder {
        public final HashMap arguments = new HashMap();

        /**
         * Throws at construction for null, matching the non-null rule fromBundle enforces.
         */
        public Builder(@NonNull ModuleConfigViewState moduleConfigurationErrorFragmentArgument) {
            if (moduleConfigurationErrorFragmentArgument == null) {
                throw new IllegalArgumentException("Argument \"moduleConfigurationErrorFragmentArgument\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("moduleConfigurationErrorFragmentArgument", moduleConfigurationErrorFragmentArgument);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ModuleConfigurationErrorFragmentArgs build() {
            // The map is copied by the args constructor, so the builder's own map can change
            // afterwards without affecting the result.
            ModuleConfigurationErrorFragmentArgs result = new ModuleConfigurationErrorFragmentArgs(arguments);
            return result;
        }
    }
}
