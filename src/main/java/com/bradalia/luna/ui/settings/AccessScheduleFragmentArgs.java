package com.bradalia.luna.ui.settings;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Navigation arguments of the access-schedule screen: the optional boolean "fromSetup" (false
 * when absent, as AccessScheduleFragment also assumes when it has no arguments at all).
 */
public class AccessScheduleFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    private AccessScheduleFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static AccessScheduleFragmentArgs fromBundle(@NonNull Bundle bundle) {
        AccessScheduleFragmentArgs __result = new AccessScheduleFragmentArgs();
        bundle.setClassLoader(AccessScheduleFragmentArgs.class.getClassLoader());
        __result.arguments.put("fromSetup", bundle.containsKey("fromSetup") && bundle.getBoolean("fromSetup"));
        return __result;
    }

    public boolean getFromSetup() {
        return (boolean) arguments.get("fromSetup");
    }
}
