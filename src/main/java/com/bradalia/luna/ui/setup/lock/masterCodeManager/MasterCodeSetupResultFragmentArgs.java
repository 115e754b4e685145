/*
 * Copies the result screen's arguments out of a Bundle once into a map, and the getters cast them
 * back to their types.
 */
package com.bradalia.luna.ui.setup.lock.masterCodeManager;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the master code result screen, as MasterCodeSetupFragmentDirections'
 * ActionNavMasterCodeSetupToNavMasterCodeSetupResult puts them: "needRetry" (false when unset)
 * and "lockId".
 */
public class MasterCodeSetupResultFragmentArgs implements NavArgs {

    public final HashMap arguments = new HashMap();

    @NonNull
    public static MasterCodeSetupResultFragmentArgs fromBundle(@NonNull Bundle bundle) {
        MasterCodeSetupResultFragmentArgs args = new MasterCodeSetupResultFragmentArgs();
        bundle.setClassLoader(MasterCodeSetupResultFragmentArgs.class.getClassLoader());
        // A missing needRetry is stored as false, so after fromBundle getNeedRetry has a value to
        // unbox.
        args.arguments.put("needRetry", bundle.getBoolean("needRetry", false));
        // getString yields null when lockId is missing, which the nullable getter passes on.
        args.arguments.put("lockId", bundle.getString("lockId"));
        return args;
    }

    public boolean getNeedRetry() {
        return (Boolean) arguments.get("needRetry");
    }

    @Nullable
    public String getLockId() {
        return (String) arguments.get("lockId");
    }
}
