/*
 * Describes the navigation action from the master-code setup result screen back to setup, with one
 * optional lockId argument kept in a HashMap. The navigation component reads the action id and the
 * Bundle from getArguments. equals and hashCode depend only on the lockId and the action id.
 */
package com.bradalia.luna.ui.setup.lock.masterCodeManager;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class MasterCodeSetupResultFragmentDirections$ActionNavMasterCodeSetupResultToNavMasterCodeSetup implements NavDirections {
    public final HashMap arguments;

    /**
     * The map starts empty, so lockId stays unset until something puts it.
     */
    private MasterCodeSetupResultFragmentDirections$ActionNavMasterCodeSetupResultToNavMasterCodeSetup() {
        this.arguments = new HashMap();
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MasterCodeSetupResultFragmentDirections$ActionNavMasterCodeSetupResultToNavMasterCodeSetup masterCodeSetupResultFragmentDirections$ActionNavMasterCodeSetupResultToNavMasterCodeSetup = (MasterCodeSetupResultFragmentDirections$ActionNavMasterCodeSetupResultToNavMasterCodeSetup) obj;
        // An action that set lockId never equals one that did not, even if the stored value is
        // null.
        if (this.arguments.containsKey("lockId") != masterCodeSetupResultFragmentDirections$ActionNavMasterCodeSetupResultToNavMasterCodeSetup.arguments.containsKey("lockId")) {
            return false;
        }
        // Two null lockIds count as equal, while a null and a non-null do not.
        if (getLockId() != null) {
            z = getLockId().equals(masterCodeSetupResultFragmentDirections$ActionNavMasterCodeSetupResultToNavMasterCodeSetup.getLockId());
        } else if (masterCodeSetupResultFragmentDirections$ActionNavMasterCodeSetupResultToNavMasterCodeSetup.getLockId() != null) {
            z = false;
        }
        return z && getActionId() == masterCodeSetupResultFragmentDirections$ActionNavMasterCodeSetupResultToNavMasterCodeSetup.getActionId();
    }

    @Override // androidx.navigation.NavDirections
    public int getActionId() {
        return R.id.action_nav_master_code_setup_result_to_nav_master_code_setup;
    }

    @Override // androidx.navigation.NavDirections
    @NonNull
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("lockId")) {
            bundle.putString("lockId", (String) this.arguments.get("lockId"));
        } else {
            // Without a lockId key the bundle gets the text "null", a four-character string rather
            // than a null value.
            bundle.putString("lockId", "null");
        }
        return bundle;
    }

    @Nullable
    public String getLockId() {
        return (String) this.arguments.get("lockId");
    }

    @Override
    public int hashCode() {
        // Example: with lockId null the result is (0 + 31) * 31 + actionId, which is 961 +
        // actionId.
        return (((getLockId() != null ? getLockId().hashCode() : 0) + 31) * 31) + getActionId();
    }

    public String toString() {
        return "ActionNavMasterCodeSetupResultToNavMasterCodeSetup(actionId=" + getActionId() + "){lockId=" + getLockId() + "}";
    }
}
