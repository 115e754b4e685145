/*
 * Typed navigation arguments for the enroll screen, holding one required ModuleConfigViewState
 * under "moduleEnrollFragmentArgument", the key
 * ClearEntryCodesFragmentDirections$ClearEntryCodesToEnrollFragment writes. fromBundle validates
 * and reads a received Bundle, toBundle writes the value back, and Builder makes an instance from
 * a value in code. Equals, hashCode and toString all use that single value.
 */
package com.bradalia.luna.ui.settings.enrollment.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState;

import java.io.Serializable;
import java.util.HashMap;

public class ModuleEnrollFragmentArgs implements NavArgs {
    /**
     * Raw map keyed by argument name; entries stay mutable through this public field.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ModuleEnrollFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public ModuleEnrollFragmentArgs(HashMap argumentsMap) {
        // Entries are copied as given, with no check that the key is present or non-null.
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static ModuleEnrollFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ModuleEnrollFragmentArgs __result = new ModuleEnrollFragmentArgs();
        // Needed so the Bundle can unmarshal the app-defined ModuleConfigViewState.
        bundle.setClassLoader(ModuleEnrollFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("moduleEnrollFragmentArgument")) {
            // Checks the declared type, so it either fails for every bundle or for none.
            if (!Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) && !Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
                throw new UnsupportedOperationException(ModuleConfigViewState.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            ModuleConfigViewState moduleEnrollFragmentArgument = (ModuleConfigViewState) bundle.get("moduleEnrollFragmentArgument");
            // The argument is declared non-null, so a stored null is rejected.
            if (moduleEnrollFragmentArgument == null) {
                throw new IllegalArgumentException("Argument \"moduleEnrollFragmentArgument\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("moduleEnrollFragmentArgument", moduleEnrollFragmentArgument);
        } else {
            // No default value, so the screen cannot be opened without this argument.
            throw new IllegalArgumentException("Required argument \"moduleEnrollFragmentArgument\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ModuleConfigViewState getModuleEnrollFragmentArgument() {
        // Null is possible only for instances built from a map that lacks the key.
        return (ModuleConfigViewState) arguments.get("moduleEnrollFragmentArgument");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("moduleEnrollFragmentArgument")) {
            ModuleConfigViewState moduleEnrollFragmentArgument = (ModuleConfigViewState) arguments.get("moduleEnrollFragmentArgument");
            // Parcelable takes priority; a null value also goes this way and is stored as null.
            if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || moduleEnrollFragmentArgument == null) {
                __result.putParcelable("moduleEnrollFragmentArgument", Parcelable.class.cast(moduleEnrollFragmentArgument));
            } else if (Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
                __result.putSerializable("moduleEnrollFragmentArgument", Serializable.class.cast(moduleEnrollFragmentArgument));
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
        ModuleEnrollFragmentArgs that = (ModuleEnrollFragmentArgs) object;
        // Key presence is compared first, so "absent" and "present with null" are unequal.
        if (arguments.containsKey("moduleEnrollFragmentArgument") != that.arguments.containsKey("moduleEnrollFragmentArgument")) {
            return false;
        }
        if (getModuleEnrollFragmentArgument() != null ? !getModuleEnrollFragmentArgument().equals(that.getModuleEnrollFragmentArgument()) : that.getModuleEnrollFragmentArgument() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // For a value with hash h the result is 31 + h; a null value gives 31.
        result = 31 * result + (getModuleEnrollFragmentArgument() != null ? getModuleEnrollFragmentArgument().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ModuleEnrollFragmentArgs{"
                + "moduleEnrollFragmentArgument=" + getModuleEnrollFragmentArgument()
                + "}";
    }

    @SuppressWarnings("unchecked")
    public static final class Builder {
        public final HashMap arguments = new HashMap();

        public Builder(@NonNull ModuleConfigViewState moduleEnrollFragmentArgument) {
            if (moduleEnrollFragmentArgument == null) {
                throw new IllegalArgumentException("Argument \"moduleEnrollFragmentArgument\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("moduleEnrollFragmentArgument", moduleEnrollFragmentArgument);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ModuleEnrollFragmentArgs build() {
            // The constructor copies the builder's map, so the built args do not share it.
            ModuleEnrollFragmentArgs result = new ModuleEnrollFragmentArgs(arguments);
            return result;
        }
    }
}
