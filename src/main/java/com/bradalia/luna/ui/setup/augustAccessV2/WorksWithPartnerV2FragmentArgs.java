package com.bradalia.luna.ui.setup.augustAccessV2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the partner screen read through navArgs: the OAuth URL it was opened with, if any
 * ("oauthUrl", null when absent). The fragment reads its "partner" argument from the bundle itself.
 */
public class WorksWithPartnerV2FragmentArgs implements NavArgs {

    public final HashMap arguments = new HashMap();

    @NonNull
    public static WorksWithPartnerV2FragmentArgs fromBundle(@NonNull Bundle bundle) {
        WorksWithPartnerV2FragmentArgs args = new WorksWithPartnerV2FragmentArgs();
        bundle.setClassLoader(WorksWithPartnerV2FragmentArgs.class.getClassLoader());
        args.arguments.put("oauthUrl", bundle.getString("oauthUrl"));
        return args;
    }

    @Nullable
    public String getOauthUrl() {
        return (String) arguments.get("oauthUrl");
    }
}
