/*
 * Describes the navigation action R.id.infoToInstructionFragment with the ModuleConfigViewState
 * passed under "moduleInstructionFragmentArgument". That key is the one
 * ModuleEnrollmentInstructionFragmentArgs.fromBundle requires, so that class can read the Bundle
 * this produces, as long as the value is present and non-null. getArguments creates a new Bundle
 * from the public map on each call. Equality and hashing take both the value and the action id
 * into account.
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

public class ModuleEnrollmentOptionFragmentDirections$InfoToInstructionFragment implements NavDirections {
    /**
     * Starts empty and can be edited or replaced by any caller. Only the one key is read.
     */
    public HashMap arguments = new HashMap();

    @Override
    public int getActionId() {
        return R.id.infoToInstructionFragment;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
        Bundle result = new Bundle();
        // Without the entry the Bundle is empty, and the receiving fromBundle would then throw for
        // the missing key.
        if (arguments.containsKey("moduleInstructionFragmentArgument")) {
            ModuleConfigViewState moduleInstructionFragmentArgument = (ModuleConfigViewState) arguments.get("moduleInstructionFragmentArgument");
            // A null value is written through the Parcelable branch as null. The receiving
            // fromBundle rejects that with IllegalArgumentException.
            if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || moduleInstructionFragmentArgument == null) {
                result.putParcelable("moduleInstructionFragmentArgument", Parcelable.class.cast(moduleInstructionFragmentArgument));
            } else if (Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
                // Used only when the type is Serializable but not Parcelable and the value is
                // non-null.
                result.putSerializable("moduleInstructionFragmentArgument", Serializable.class.cast(moduleInstructionFragmentArgument));
            } else {
                throw new UnsupportedOperationException(ModuleConfigViewState.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        return result;
    }

    @NonNull
    public ModuleConfigViewState getModuleInstructionFragmentArgument() {
        // Null if the map has no entry.
        return (ModuleConfigViewState) arguments.get("moduleInstructionFragmentArgument");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ModuleEnrollmentOptionFragmentDirections$InfoToInstructionFragment that = (ModuleEnrollmentOptionFragmentDirections$InfoToInstructionFragment) object;
        // A missing key and a key mapped to null are kept apart here, even though the getter
        // cannot tell them apart.
        if (arguments.containsKey("moduleInstructionFragmentArgument") != that.arguments.containsKey("moduleInstructionFragmentArgument")) {
            return false;
        }
        if (getModuleInstructionFragmentArgument() != null ? !getModuleInstructionFragmentArgument().equals(that.getModuleInstructionFragmentArgument()) : that.getModuleInstructionFragmentArgument() != null) {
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
        result = 31 * result + (getModuleInstructionFragmentArgument() != null ? getModuleInstructionFragmentArgument().hashCode() : 0);
        // For example, a value hash of 0 and an action id of 3 give 31 * 31 + 3 = 964.
        result = 31 * result + getActionId();
        return result;
    }

    @Override
    public String toString() {
        // The integer action id is printed first, followed by the argument's own toString.
        return "InfoToInstructionFragment(actionId=" + getActionId() + "){"
                + "moduleInstructionFragmentArgument=" + getModuleInstructionFragmentArgument()
                + "}";
    }
}
