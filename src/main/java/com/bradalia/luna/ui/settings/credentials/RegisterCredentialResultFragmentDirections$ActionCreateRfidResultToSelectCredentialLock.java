/*
 * Describes navigation from the RFID result screen to the credential lock picker. getActionId
 * names the navigation action, and getArguments packs the optional credential type into a Bundle
 * under one fixed key. equals and hashCode combine that argument with the action id, so two
 * instances match only when the key's presence, its value and the action all agree.
 */
package com.bradalia.luna.ui.settings.credentials;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;
import com.bradalia.luna.model.credential.CredentialType;

import java.io.Serializable;
import java.util.HashMap;

public class RegisterCredentialResultFragmentDirections$ActionCreateRfidResultToSelectCredentialLock implements NavDirections {
    /**
     * Keyed by the bundle key string. getCredentialType, getArguments, equals and hashCode all
     * read the same single entry, and this class never writes to the map.
     */
    public HashMap arguments;

    @SuppressWarnings("unchecked")
    @NonNull
    public CredentialType getCredentialType() {
        return (CredentialType) arguments.get("com.bradalia.credential_extras_type_key");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        // An absent key leaves the Bundle empty. A key mapped to null is still written, through
        // the Parcelable branch, because casting null never fails.
        if (arguments.containsKey("com.bradalia.credential_extras_type_key")) {
            CredentialType comAugustCredentialExtrasTypeKey = (CredentialType) arguments.get("com.bradalia.credential_extras_type_key");
            // The type test is on CredentialType itself, so for a given build the same branch is
            // taken for every non-null value.
            if (Parcelable.class.isAssignableFrom(CredentialType.class) || comAugustCredentialExtrasTypeKey == null) {
                __result.putParcelable("com.bradalia.credential_extras_type_key", Parcelable.class.cast(comAugustCredentialExtrasTypeKey));
            } else if (Serializable.class.isAssignableFrom(CredentialType.class)) {
                __result.putSerializable("com.bradalia.credential_extras_type_key", Serializable.class.cast(comAugustCredentialExtrasTypeKey));
            } else {
                throw new UnsupportedOperationException(CredentialType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        return __result;
    }

    @Override
    public int getActionId() {
        return R.id.action_create_rfid_result_to_select_credential_lock;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        RegisterCredentialResultFragmentDirections$ActionCreateRfidResultToSelectCredentialLock that = (RegisterCredentialResultFragmentDirections$ActionCreateRfidResultToSelectCredentialLock) object;
        if (arguments.containsKey("com.bradalia.credential_extras_type_key") != that.arguments.containsKey("com.bradalia.credential_extras_type_key")) {
            return false;
        }
        // Presence is checked before the value so that an absent key and a null value do not
        // compare equal.
        if (getCredentialType() != null ? !getCredentialType().equals(that.getCredentialType()) : that.getCredentialType() != null) {
            return false;
        }
        // Instances of this class always return the same resource id, so this check only matters
        // as part of the combined contract with hashCode.
        if (getActionId() != that.getActionId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With a null credential type the hash is 31 times 31 plus the action id, that is, 961
        // plus the resource id.
        result = 31 * result + (getCredentialType() != null ? getCredentialType().hashCode() : 0);
        result = 31 * result + getActionId();
        return result;
    }

    @Override
    public String toString() {
        return "ActionCreateRfidResultToSelectCredentialLock(actionId=" + getActionId() + "){"
                + "comAugustCredentialExtrasTypeKey=" + getCredentialType()
                + "}";
    }
}
