/*
 * Reads the credential type out of a navigation Bundle: fromBundle requires the key and stores its
 * Serializable value in the arguments map, and getCredentialArgData casts that value back to a
 * CredentialType.
 */
package com.bradalia.luna.ui.settings.credentials.chooser.v2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.model.credential.CredentialType;

import java.util.HashMap;

/**
 * Arguments of the contact screen of the new fingerprint flow: the credential type, under the key
 * that RegisterCredentialForUserActivity puts in the start destination's arguments
 * ("com.bradalia.credential_extras_type_key", required).
 */
public class SelectCredentialContactFragmentV2Args implements NavArgs {

    /**
     * A raw map from key string to the value read from the Bundle. It is public, so whatever is
     * put in it later is what the getter returns.
     */
    public final HashMap arguments = new HashMap();

    @NonNull
    public static SelectCredentialContactFragmentV2Args fromBundle(@NonNull Bundle bundle) {
        SelectCredentialContactFragmentV2Args args = new SelectCredentialContactFragmentV2Args();
        bundle.setClassLoader(SelectCredentialContactFragmentV2Args.class.getClassLoader());
        if (!bundle.containsKey("com.bradalia.credential_extras_type_key")) {
            throw new IllegalArgumentException("Required argument \"com.bradalia.credential_extras_type_key\" is missing");
        }
        args.arguments.put("com.bradalia.credential_extras_type_key", bundle.getSerializable("com.bradalia.credential_extras_type_key"));
        return args;
    }

    @NonNull
    public CredentialType getCredentialArgData() {
        // A value of another type under the key makes this cast throw ClassCastException.
        return (CredentialType) arguments.get("com.bradalia.credential_extras_type_key");
    }
}
