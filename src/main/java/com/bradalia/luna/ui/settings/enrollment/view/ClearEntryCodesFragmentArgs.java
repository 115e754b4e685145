/*
 * Typed navigation arguments for the clear-entry-codes screen, holding one required
 * ModuleConfigViewState under the key "moduleClearEntryCodesFragmentArgument" in a raw HashMap.
 * fromBundle rebuilds it from a received Bundle and rejects a missing or null value, toBundle
 * turns it back into a Bundle, and Builder creates it from a value in code. Equality and hashing
 * depend only on that one entry.
 */
package com.bradalia.luna.ui.settings.enrollment.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState;

import java.io.Serializable;
import java.util.HashMap;

public class ClearEntryCodesFragmentArgs implements NavArgs {
    /**
     * Keyed by argument name; final only as a reference, so its entries can still be changed by
     * any caller.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ClearEntryCodesFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public ClearEntryCodesFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static ClearEntryCodesFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ClearEntryCodesFragmentArgs __result = new ClearEntryCodesFragmentArgs();
        // The bundle needs the app's class loader to unmarshal ModuleConfigViewState from its
        // parcel.
        bundle.setClassLoader(ClearEntryCodesFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("moduleClearEntryCodesFragmentArgument")) {
            // A check on the class, not the value: it fails the same way for every bundle when the
            // type is neither Parcelable nor Serializable.
            if (!Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) && !Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
                throw new UnsupportedOperationException(ModuleConfigViewState.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            ModuleConfigViewState moduleClearEntryCodesFragmentArgument = (ModuleConfigViewState) bundle.get("moduleClearEntryCodesFragmentArgument");
            if (moduleClearEntryCodesFragmentArgument == null) {
                throw new IllegalArgumentException("Argument \"moduleClearEntryCodesFragmentArgument\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("moduleClearEntryCodesFragmentArgument", moduleClearEntryCodesFragmentArgument);
        } else {
            // The argument has no default, so a bundle without the key is rejected rather than
            // giving an empty instance.
            throw new IllegalArgumentException("Required argument \"moduleClearEntryCodesFragmentArgument\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ModuleConfigViewState getModuleClearEntryCodesFragmentArgument() {
        // Null only for an instance built from a map without this key.
        return (ModuleConfigViewState) arguments.get("moduleClearEntryCodesFragmentArgument");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("moduleClearEntryCodesFragmentArgument")) {
            ModuleConfigViewState moduleClearEntryCodesFragmentArgument = (ModuleConfigViewState) arguments.get("moduleClearEntryCodesFragmentArgument");
            // The Parcelable branch is tried first and also takes a null value, since
            // Parcelable.class.cast(null) returns null and putParcelable then stores null under
            // the key.
            if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || moduleClearEntryCodesFragmentArgument == null) {
                __result.putParcelable("moduleClearEntryCodesFragmentArgument", Parcelable.class.cast(moduleClearEntryCodesFragmentArgument));
            } else if (Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
                __result.putSerializable("moduleClearEntryCodesFragmentArgument", Serializable.class.cast(moduleClearEntryCodesFragmentArgument));
            } else {
                throw new UnsupportedOperationException(ModuleConfigViewState.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        // With no entry in the map the bundle comes back empty.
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
        ClearEntryCodesFragmentArgs that = (ClearEntryCodesFragmentArgs) object;
        // Comparing key presence first keeps "absent" and "present but null" from counting as
        // equal, though both give a null getter.
        if (arguments.containsKey("moduleClearEntryCodesFragmentArgument") != that.arguments.containsKey("moduleClearEntryCodesFragmentArgument")) {
            return false;
        }
        if (getModuleClearEntryCodesFragmentArgument() != null ? !getModuleClearEntryCodesFragmentArgument().equals(that.getModuleClearEntryCodesFragmentArgument()) : that.getModuleClearEntryCodesFragmentArgument() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Starting from 1, the result is 31 plus the value's hash, or 31 when the value is null.
        result = 31 * result + (getModuleClearEntryCodesFragmentArgument() != null ? getModuleClearEntryCodesFragmentArgument().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ClearEntryCodesFragmentArgs{"
                + "moduleClearEntryCodesFragmentArgument=" + getModuleClearEntryCodesFragmentArgument()
                + "}";
    }

    @SuppressWarnings("unchecked")
    public static final class Builder {
        public final HashMap arguments = new HashMap();

        public Builder(@NonNull ModuleConfigViewState moduleClearEntryCodesFragmentArgument) {
            if (moduleClearEntryCodesFragmentArgument == null) {
                throw new IllegalArgumentException("Argument \"moduleClearEntryCodesFragmentArgument\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("moduleClearEntryCodesFragmentArgument", moduleClearEntryCodesFragmentArgument);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ClearEntryCodesFragmentArgs build() {
            // The args constructor copies this map, so later changes to the builder's map do not
            // reach the built instance.
            ClearEntryCodesFragmentArgs result = new ClearEntryCodesFragmentArgs(arguments);
            return result;
        }
    }
}
