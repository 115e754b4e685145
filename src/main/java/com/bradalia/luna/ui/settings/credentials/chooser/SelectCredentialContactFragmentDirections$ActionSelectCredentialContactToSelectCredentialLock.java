/*
 * Describes navigation from the contact chooser to the credential lock picker. getActionId returns
 * the action's resource id, and getArguments copies the optional credential type into a Bundle
 * under one fixed key. Equality and hashing use both the argument and the action id, so instances
 * match only when the key's presence, its value and the action agree.
 */
package com.bradalia.luna.ui.settings.credentials.chooser;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;
import com.bradalia.luna.model.credential.CredentialType;

import java.io.Serializable;
import java.util.HashMap;

public class SelectCredentialContactFragmentDirections$ActionSelectCredentialContactToSelectCredentialLock implements NavDirections {
    /**
     * Maps the bundle key string to the credential type. This class only reads the entry, in the
     * getter, in getArguments and in equality and hashing.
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
        // Nothing is written when the key is absent. When the key maps to null, null is stored
        // through the Parcelable branch, since casting null to Parcelable never fails.
        if (arguments.containsKey("com.bradalia.credential_extras_type_key")) {
            CredentialType comAugustCredentialExtrasTypeKey = (CredentialType) arguments.get("com.bradalia.credential_extras_type_key");
            // The branch depends on what CredentialType implements, not on the value, so it is
            // fixed for a given build.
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
        return R.id.action_select_credential_contact_to_select_credential_lock;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        SelectCredentialContactFragmentDirections$ActionSelectCredentialContactToSelectCredentialLock that = (SelectCredentialContactFragmentDirections$ActionSelectCredentialContactToSelectCredentialLock) object;
        // Comparing key presence first keeps an absent key distinct from a key that maps to null.
        if (arguments.containsKey("com.bradalia.credential_extras_type_key") != that.arguments.containsKey("com.bradalia.credential_extras_type_key")) {
            return false;
        }
        if (getCredentialType() != null ? !getCredentialType().equals(that.getCredentialType()) : that.getCredentialType() != null) {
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
        // For a null credential type this yields 31 times 31 plus the action id, that is, 961 plus
        // the resource id.
        result = 31 * result + (getCredentialType() != null ? getCredentialType().hashCode() : 0);
        result = 31 * result + getActionId();
        return result;
    }

    @Override
    public String toString() {
        return "ActionSelectCredentialContactToSelectCredentialLock(actionId=" + getActionId() + "){"
                + "comAugustCredentialExtrasTypeKey=" + getCredentialType()
                + "}";
    }
}
