package com.bradalia.luna.ui.setup.lock.unity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the registration result screen, as the actions to it (ActionCheckRegToResult,
 * ActionInstructionsToResult) put them: isSuccessResult and lockId. fromBundle fills the same
 * defaults as those actions' getArguments for a missing key.
 */
public class UnityModuleRegistrationResultFragmentArgs implements NavArgs {

    public final HashMap arguments = new HashMap();

    @NonNull
    public static UnityModuleRegistrationResultFragmentArgs fromBundle(@NonNull Bundle bundle) {
        UnityModuleRegistrationResultFragmentArgs args = new UnityModuleRegistrationResultFragmentArgs();
        bundle.setClassLoader(UnityModuleRegistrationResultFragmentArgs.class.getClassLoader());
        args.arguments.put("isSuccessResult", bundle.getBoolean("isSuccessResult", false));
        args.arguments.put("lockId", bundle.containsKey("lockId") ? bundle.getString("lockId") : "null");
        return args;
    }

    public boolean getIsSuccessResult() {
        return (boolean) arguments.get("isSuccessResult");
    }

    @Nullable
    public String getLockId() {
        return (String) arguments.get("lockId");
    }
}
