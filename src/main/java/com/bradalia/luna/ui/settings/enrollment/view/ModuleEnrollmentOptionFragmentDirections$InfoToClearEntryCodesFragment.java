/*
 * Describes the navigation action R.id.infoToClearEntryCodesFragment along with the
 * ModuleConfigViewState it carries under "moduleClearEntryCodesFragmentArgument". The navigation
 * library reads getActionId for the target and getArguments for the Bundle. getArguments builds
 * that Bundle fresh from the public map on each call. equals and hashCode cover both the value and
 * the action id.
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

public class ModuleEnrollmentOptionFragmentDirections$InfoToClearEntryCodesFragment implements NavDirections {
    /**
     * A public, non-final map that starts empty. Whatever is stored under the key at the time
     * getArguments runs is what gets sent.
     */
    public HashMap arguments = new HashMap();

    @Override
    public int getActionId() {
        return R.id.infoToClearEntryCodesFragment;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
        Bundle result = new Bundle();
        // If the key is absent, the method returns an empty Bundle rather than failing.
        if (arguments.containsKey("moduleClearEntryCodesFragmentArgument")) {
            ModuleConfigViewState moduleClearEntryCodesFragmentArgument = (ModuleConfigViewState) arguments.get("moduleClearEntryCodesFragmentArgument");
            // Parcelable is preferred. A null value also goes this way, since Class.cast returns
            // null for null, so the Bundle holds the key with a null value.
            if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || moduleClearEntryCodesFragmentArgument == null) {
                result.putParcelable("moduleClearEntryCodesFragmentArgument", Parcelable.class.cast(moduleClearEntryCodesFragmentArgument));
            } else if (Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
                result.putSerializable("moduleClearEntryCodesFragmentArgument", Serializable.class.cast(moduleClearEntryCodesFragmentArgument));
            } else {
                // Reached only when ModuleConfigViewState implements neither Parcelable nor
                // Serializable and the value is not null.
                throw new UnsupportedOperationException(ModuleConfigViewState.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        return result;
    }

    @NonNull
    public ModuleConfigViewState getModuleClearEntryCodesFragmentArgument() {
        // Gives null when nothing has been placed under the key.
        return (ModuleConfigViewState) arguments.get("moduleClearEntryCodesFragmentArgument");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ModuleEnrollmentOptionFragmentDirections$InfoToClearEntryCodesFragment that = (ModuleEnrollmentOptionFragmentDirections$InfoToClearEntryCodesFragment) object;
        // Two instances differ if only one has the key, even when the other maps it to null.
        if (arguments.containsKey("moduleClearEntryCodesFragmentArgument") != that.arguments.containsKey("moduleClearEntryCodesFragmentArgument")) {
            return false;
        }
        if (getModuleClearEntryCodesFragmentArgument() != null ? !getModuleClearEntryCodesFragmentArgument().equals(that.getModuleClearEntryCodesFragmentArgument()) : that.getModuleClearEntryCodesFragmentArgument() != null) {
            return false;
        }
        if (getActionId() != that.getActionId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getModuleClearEntryCodesFragmentArgument() != null ? getModuleClearEntryCodesFragmentArgument().hashCode() : 0);
        // Combines the value hash with the action id. For example, a value hash of 2 and an action
        // id of 10 give 31 * (31 + 2) + 10 = 1033.
        result = 31 * result + getActionId();
        return result;
    }

    @Override
    public String toString() {
        // The action id is printed as its integer value.
        return "InfoToClearEntryCodesFragment(actionId=" + getActionId() + "){"
                + "moduleClearEntryCodesFragmentArgument=" + getModuleClearEntryCodesFragmentArgument()
                + "}";
    }
}
