package com.bradalia.luna.ui.settings.credentials.chooser;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.bradalia.luna.model.credential.CredentialType;

import java.util.HashMap;

/**
 * Arguments of the credential lock picker: the credential type under
 * "com.bradalia.credential_extras_type_key", as SelectCredentialContactFragmentDirections'
 * and RegisterCredentialResultFragmentDirections' actions to this screen put it (Parcelable or
 * Serializable).
 */
public class SelectLockForCredentialFragmentArgs implements NavArgs {

    public final HashMap arguments = new HashMap();

    @NonNull
    public static SelectLockForCredentialFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SelectLockForCredentialFragmentArgs args = new SelectLockForCredentialFragmentArgs();
        bundle.setClassLoader(SelectLockForCredentialFragmentArgs.class.getClassLoader());
        args.arguments.put("com.bradalia.credential_extras_type_key", bundle.get("com.bradalia.credential_extras_type_key"));
        return args;
    }

    @Nullable
    public CredentialType getCredentialType() {
        return (CredentialType) arguments.get("com.bradalia.credential_extras_type_key");
    }
}
