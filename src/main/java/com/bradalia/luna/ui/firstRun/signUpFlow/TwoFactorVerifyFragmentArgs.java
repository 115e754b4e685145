package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the two-factor verification screen, as the actions to it (ActionPhotoToTwofactor,
 * ActionTwofactorToSelf) put them: phone and email, either of which may be null.
 */
public class TwoFactorVerifyFragmentArgs implements NavArgs {

    public final HashMap arguments = new HashMap();

    @NonNull
    public static TwoFactorVerifyFragmentArgs fromBundle(@NonNull Bundle bundle) {
        TwoFactorVerifyFragmentArgs args = new TwoFactorVerifyFragmentArgs();
        bundle.setClassLoader(TwoFactorVerifyFragmentArgs.class.getClassLoader());
        args.arguments.put("phone", bundle.getString("phone"));
        args.arguments.put("email", bundle.getString("email"));
        return args;
    }

    @Nullable
    public String getPhone() {
        return (String) arguments.get("phone");
    }

    @Nullable
    public String getEmail() {
        return (String) arguments.get("email");
    }
}
