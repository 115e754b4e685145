/*
 * Carries the systemId and userId navigation arguments in a string-keyed HashMap, with both
 * required to be non-null on input. fromBundle reads them from a Bundle and Builder takes them as
 * strings, each rejecting a missing or null value. toBundle writes back whatever keys are present.
 * Equality and hashing follow the two stored values.
 */
package com.bradalia.luna.ui.settings.accessManagement.windowaccessschedule.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class WindowAccessScheduleFragmentArgs implements NavArgs {
    /**
     * An entry is missing only when the public map constructor was given a map without it.
     */
    public final HashMap values = new HashMap();

    /**
     * fromBundle is the only caller and puts the values in itself.
     */
    private WindowAccessScheduleFragmentArgs() {
    }

    public WindowAccessScheduleFragmentArgs(HashMap hashMap) {
        // The entries are copied, so the caller's map can change afterwards without affecting
        // these args.
        this.values.putAll(hashMap);
    }

    @NonNull
    public static WindowAccessScheduleFragmentArgs fromBundle(@NonNull Bundle bundle) {
        WindowAccessScheduleFragmentArgs windowAccessScheduleFragmentArgs = new WindowAccessScheduleFragmentArgs();
        bundle.setClassLoader(WindowAccessScheduleFragmentArgs.class.getClassLoader());
        // The keys are validated in order, systemId then userId. Each reports a missing key
        // differently from a key present with a null value.
        if (bundle.containsKey("systemId")) {
            String string = bundle.getString("systemId");
            if (string != null) {
                windowAccessScheduleFragmentArgs.values.put("systemId", string);
                if (bundle.containsKey("userId")) {
                    String string2 = bundle.getString("userId");
                    if (string2 != null) {
                        windowAccessScheduleFragmentArgs.values.put("userId", string2);
                        return windowAccessScheduleFragmentArgs;
                    }
                    throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
                }
                throw new IllegalArgumentException("Required argument \"userId\" is missing and does not have an android:defaultValue");
            }
            throw new IllegalArgumentException("Argument \"systemId\" is marked as non-null but was passed a null value.");
        }
        throw new IllegalArgumentException("Required argument \"systemId\" is missing and does not have an android:defaultValue");
    }

    @NonNull
    public String getSystemId() {
        // Null is possible only for args built from a map lacking the key.
        return (String) this.values.get("systemId");
    }

    @NonNull
    public String getUserId() {
        return (String) this.values.get("userId");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        WindowAccessScheduleFragmentArgs windowAccessScheduleFragmentArgs = (WindowAccessScheduleFragmentArgs) obj;
        // Presence is checked before value, so a missing key never equals a key stored with null.
        if (this.values.containsKey("systemId") != windowAccessScheduleFragmentArgs.values.containsKey("systemId")) {
            return false;
        }
        if (getSystemId() == null ? windowAccessScheduleFragmentArgs.getSystemId() != null : !getSystemId().equals(windowAccessScheduleFragmentArgs.getSystemId())) {
            return false;
        }
        if (this.values.containsKey("userId") != windowAccessScheduleFragmentArgs.values.containsKey("userId")) {
            return false;
        }
        if (getUserId() == null ? windowAccessScheduleFragmentArgs.getUserId() == null : getUserId().equals(windowAccessScheduleFragmentArgs.getUserId())) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // For example, both IDs null gives (0 + 31) * 31 + 0 = 961; a non-null userId adds its
        // hash to that.
        int hashCode = (((getSystemId() != null ? getSystemId().hashCode() : 0) + 31) * 31) + (getUserId() != null ? getUserId().hashCode() : 0);
        return hashCode;
    }

    public String toString() {
        return "WindowAccessScheduleFragmentArgs{systemId=" + getSystemId() + ", userId=" + getUserId() + "}";
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Missing keys are left out, and fromBundle rejects a bundle lacking either key.
        if (this.values.containsKey("systemId")) {
            bundle.putString("systemId", (String) this.values.get("systemId"));
        }
        if (this.values.containsKey("userId")) {
            bundle.putString("userId", (String) this.values.get("userId"));
        }
        return bundle;
    }

    public static final class Builder {
        public final HashMap values;

        public Builder(@NonNull String str, @NonNull String str2) {
            this.values = new HashMap();
            // A null systemId is reported before userId is looked at, and neither value is stored
            // unless both are non-null.
            if (str == null) {
                throw new IllegalArgumentException("Argument \"systemId\" is marked as non-null but was passed a null value.");
            } else if (str2 != null) {
                this.values.put("systemId", str);
                this.values.put("userId", str2);
            } else {
                throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
            }
        }

        @NonNull
        public WindowAccessScheduleFragmentArgs build() {
            // The new args take their own copy of the builder's map, so build can be called again
            // without the results sharing state.
            WindowAccessScheduleFragmentArgs windowAccessScheduleFragmentArgs = new WindowAccessScheduleFragmentArgs(this.values);
            return windowAccessScheduleFragmentArgs;
        }
    }
}
