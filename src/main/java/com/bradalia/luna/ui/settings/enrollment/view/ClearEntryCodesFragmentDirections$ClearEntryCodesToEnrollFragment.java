/*
 * Navigation action from the clear-entry-codes screen to the enroll screen, carrying one
 * ModuleConfigViewState under the key "moduleEnrollFragmentArgument", the same key
 * ModuleEnrollFragmentArgs.fromBundle reads. getArguments packs the value into a Bundle and
 * getActionId returns the fixed action id. The arguments map is not created in this class, so it
 * must be assigned before the getter, equals, hashCode, getArguments or toString is called;
 * otherwise those calls throw NullPointerException.
 */
package com.bradalia.luna.ui.settings.enrollment.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState;

import java.io.Serializable;
import java.util.HashMap;

public class ClearEntryCodesFragmentDirections$ClearEntryCodesToEnrollFragment implements NavDirections {
    /**
     * Public and non-final: whoever builds this action sets the map.
     */
    public HashMap arguments;

    @SuppressWarnings("unchecked")
    @NonNull
    public ModuleConfigViewState getModuleEnrollFragmentArgument() {
        return (ModuleConfigViewState) arguments.get("moduleEnrollFragmentArgument");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ClearEntryCodesFragmentDirections$ClearEntryCodesToEnrollFragment that = (ClearEntryCodesFragmentDirections$ClearEntryCodesToEnrollFragment) object;
        if (arguments.containsKey("moduleEnrollFragmentArgument") != that.arguments.containsKey("moduleEnrollFragmentArgument")) {
            return false;
        }
        // A null value on one side equals only a null on the other.
        if (getModuleEnrollFragmentArgument() != null ? !getModuleEnrollFragmentArgument().equals(that.getModuleEnrollFragmentArgument()) : that.getModuleEnrollFragmentArgument() != null) {
            return false;
        }
        // The action id is constant, so this check never differs between two instances of this
        // class.
        if (getActionId() != that.getActionId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getModuleEnrollFragmentArgument() != null ? getModuleEnrollFragmentArgument().hashCode() : 0);
        // Mixing in the action id makes the hash 31 * (31 + valueHash) + actionId.
        result = 31 * result + getActionId();
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        // Without the key the Bundle is empty, and ModuleEnrollFragmentArgs.fromBundle on it
        // throws for the missing required argument.
        if (arguments.containsKey("moduleEnrollFragmentArgument")) {
            ModuleConfigViewState moduleEnrollFragmentArgument = (ModuleConfigViewState) arguments.get("moduleEnrollFragmentArgument");
            // Parcelable is preferred, and a null value takes this branch too, storing null under
            // the key.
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
    public int getActionId() {
        // The same id for every instance; equals and hashCode depend on it.
        return R.id.clearEntryCodesToEnrollFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String toString() {
        return "ClearEntryCodesToEnrollFragment(actionId=" + getActionId() + "){"
                + "moduleEnrollFragmentArgument=" + getModuleEnrollFragmentArgument()
                + "}";
    }
}
