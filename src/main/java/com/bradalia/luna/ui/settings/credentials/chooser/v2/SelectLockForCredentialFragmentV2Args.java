package com.bradalia.luna.ui.settings.credentials.chooser.v2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the lock screen of the new fingerprint flow: the guest's names, under the keys that
 * SelectCredentialContactFragmentV2Directions' action to this screen puts them ("first_name",
 * "last_name", both required).
 */
public class SelectLockForCredentialFragmentV2Args implements NavArgs {

    public final HashMap arguments = new HashMap();

    @NonNull
    public static SelectLockForCredentialFragmentV2Args fromBundle(@NonNull Bundle bundle) {
        SelectLockForCredentialFragmentV2Args args = new SelectLockForCredentialFragmentV2Args();
        bundle.setClassLoader(SelectLockForCredentialFragmentV2Args.class.getClassLoader());
        for (String key : new String[] {"first_name", "last_name"}) {
            if (!bundle.containsKey(key)) {
                throw new IllegalArgumentException("Required argument \"" + key + "\" is missing");
            }
            args.arguments.put(key, bundle.getString(key));
        }
        return args;
    }

    @NonNull
    public String getFirstName() {
        return (String) arguments.get("first_name");
    }

    @NonNull
    public String getLastName() {
        return (String) arguments.get("last_name");
    }
}
