package com.bradalia.luna.ui.setup.lock.masterCodeManager;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the master code intro screen: the lock being set up ("lockId", may be null), as
 * MasterCodeSetupActivity.navigateToFirstStep passes it.
 */
public class MasterCodeSetupFragmentArgs implements NavArgs {

    public final HashMap arguments = new HashMap();

    @NonNull
    public static MasterCodeSetupFragmentArgs fromBundle(@NonNull Bundle bundle) {
        MasterCodeSetupFragmentArgs args = new MasterCodeSetupFragmentArgs();
        bundle.setClassLoader(MasterCodeSetupFragmentArgs.class.getClassLoader());
        args.arguments.put("lockId", bundle.getString("lockId"));
        return args;
    }

    @Nullable
    public String getLockId() {
        return (String) arguments.get("lockId");
    }
}
