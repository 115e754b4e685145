/*
 * Describes the navigation action R.id.instructionToEnrollFragment together with the
 * ModuleConfigViewState it passes under "moduleEnrollFragmentArgument". The navigation library
 * asks it for getActionId and getArguments. getArguments turns whatever the public arguments map
 * holds into a new Bundle on each call. equals and hashCode combine the argument with the action
 * id, so two instances match only for the same action and an equal value.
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

public class ModuleEnrollmentInstructionFragmentDirections$InstructionToEnrollFragment implements NavDirections {
    /**
     * Public and not final, and it starts empty. getArguments, the getter, equals and hashCode
     * each read only the one key, so a value appears in the Bundle only if it was placed in this
     * map under that key.
     */
    public HashMap arguments = new HashMap();

    @Override
    public int getActionId() {
        return R.id.instructionToEnrollFragment;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
        Bundle result = new Bundle();
        // With no entry the returned Bundle is empty. With the key mapped to null, the Parcelable
        // branch below stores null under the key.
        if (arguments.containsKey("moduleEnrollFragmentArgument")) {
            ModuleConfigViewState moduleEnrollFragmentArgument = (ModuleConfigViewState) arguments.get("moduleEnrollFragmentArgument");
            // If ModuleConfigViewState implements both interfaces, Parcelable wins; Serializable
            // is used only when the class is not Parcelable.
            if (Parcelable.class.isAssignableFrom(ModuleConfigViewState.class) || moduleEnrollFragmentArgument == null) {
                result.putParcelable("moduleEnrollFragmentArgument", Parcelable.class.cast(moduleEnrollFragmentArgument));
            } else if (Serializable.class.isAssignableFrom(ModuleConfigViewState.class)) {
                result.putSerializable("moduleEnrollFragmentArgument", Serializable.class.cast(moduleEnrollFragmentArgument));
            } else {
                throw new UnsupportedOperationException(ModuleConfigViewState.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        return result;
    }

    @NonNull
    public ModuleConfigViewState getModuleEnrollFragmentArgument() {
        // Returns null when the map has no entry, despite the annotation.
        return (ModuleConfigViewState) arguments.get("moduleEnrollFragmentArgument");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ModuleEnrollmentInstructionFragmentDirections$InstructionToEnrollFragment that = (ModuleEnrollmentInstructionFragmentDirections$InstructionToEnrollFragment) object;
        // Key presence is compared before the values, so a null mapping and a missing key count as
        // unequal.
        if (arguments.containsKey("moduleEnrollFragmentArgument") != that.arguments.containsKey("moduleEnrollFragmentArgument")) {
            return false;
        }
        if (getModuleEnrollFragmentArgument() != null ? !getModuleEnrollFragmentArgument().equals(that.getModuleEnrollFragmentArgument()) : that.getModuleEnrollFragmentArgument() != null) {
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
        result = 31 * result + (getModuleEnrollFragmentArgument() != null ? getModuleEnrollFragmentArgument().hashCode() : 0);
        // The action id is folded in after the value's hash. For example, a null value and an
        // action id of 7 give 31 * (31 * 1 + 0) + 7 = 968.
        result = 31 * result + getActionId();
        return result;
    }

    @Override
    public String toString() {
        // Prints the numeric resource id, not its resource name.
        return "InstructionToEnrollFragment(actionId=" + getActionId() + "){"
                + "moduleEnrollFragmentArgument=" + getModuleEnrollFragmentArgument()
                + "}";
    }
}
