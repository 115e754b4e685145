/*
 * Reads the contact picker's one required argument out of a navigation Bundle: fromBundle checks
 * the key and copies its Serializable value into the arguments map, and getCredentialType casts it
 * back.
 */
package com.bradalia.luna.ui.settings.credentials.chooser;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.model.credential.CredentialType;

import java.util.HashMap;

/**
 * Arguments of the credential contact picker: the credential type, under the key that
 * RegisterCredentialForUserActivity puts in the start destination's arguments
 * ("com.bradalia.credential_extras_type_key", required).
 */
public class SelectCredentialContactFragmentArgs implements NavArgs {

    public final HashMap arguments = new HashMap();

    @NonNull
    public static SelectCredentialContactFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SelectCredentialContactFragmentArgs args = new SelectCredentialContactFragmentArgs();
        // The class loader is set before reading, so the Bundle can rebuild the Serializable value
        // from this app's classes.
        bundle.setClassLoader(SelectCredentialContactFragmentArgs.class.getClassLoader());
        // A missing key fails at once, but a key present with a null value passes and is stored as
        // null.
        if (!bundle.containsKey("com.bradalia.credential_extras_type_key")) {
            throw new IllegalArgumentException("Required argument \"com.bradalia.credential_extras_type_key\" is missing");
        }
        args.arguments.put("com.bradalia.credential_extras_type_key", bundle.getSerializable("com.bradalia.credential_extras_type_key"));
        return args;
    }

    @NonNull
    public CredentialType getCredentialType() {
        // If the Bundle held some other Serializable under this key, this cast throws
        // ClassCastException.
        return (CredentialType) arguments.get("com.bradalia.credential_extras_type_key");
    }
}
