package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the sign-up photo step, as ActionUserinfoToPhoto puts them: profileUri, null when
 * there is no photo to preview.
 */
public class SignupCollectPhotoFragmentArgs implements NavArgs {

    public final HashMap arguments = new HashMap();

    @NonNull
    public static SignupCollectPhotoFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SignupCollectPhotoFragmentArgs args = new SignupCollectPhotoFragmentArgs();
        bundle.setClassLoader(SignupCollectPhotoFragmentArgs.class.getClassLoader());
        args.arguments.put("profileUri", bundle.getString("profileUri"));
        return args;
    }

    @Nullable
    public String getProfileUri() {
        return (String) arguments.get("profileUri");
    }
}
