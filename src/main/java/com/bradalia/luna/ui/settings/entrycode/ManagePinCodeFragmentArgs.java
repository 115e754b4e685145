/*
 * Holds the arguments for the manage-PIN screen in a map keyed by argument name, and moves them
 * between that map and an Android Bundle. An instance is filled either by fromBundle, which reads
 * a Bundle, or by the nested Builder, which starts from a required lock id and can take the two
 * flags. lockID must be present and non-null. When a flag is absent, isInviteFlow falls back to
 * false and isEntryCodeOnlyInviteFlow to true, and fromBundle and toBundle use the same defaults.
 * equals, hashCode and toString all work from the same three values read through the getters.
 */
package com.bradalia.luna.ui.settings.entrycode;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ManagePinCodeFragmentArgs implements NavArgs {
    /**
     * Values are stored under the exact Bundle key strings and cast back in the getters, so each
     * key must always hold the same type: a String for lockID and a Boolean for each flag.
     */
    public final HashMap arguments;

    /**
     * Starts with an empty map, which fromBundle fills.
     */
    private ManagePinCodeFragmentArgs() {
        this.arguments = new HashMap();
    }

    /**
     * The entries are copied into a new map, so later puts on the Builder's map do not reach an
     * instance that was already built.
     */
    public ManagePinCodeFragmentArgs(HashMap argumentsMap) {
        HashMap copy = new HashMap();
        this.arguments = copy;
        copy.putAll(argumentsMap);
    }

    @NonNull
    public static ManagePinCodeFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ManagePinCodeFragmentArgs args = new ManagePinCodeFragmentArgs();
        // Sets this class's loader on the Bundle before anything is read from it.
        bundle.setClassLoader(ManagePinCodeFragmentArgs.class.getClassLoader());
        // A missing key and a key present with a null value both end in IllegalArgumentException,
        // so a returned instance always holds a non-null lockID.
        if (bundle.containsKey("lockID")) {
            String lockID = bundle.getString("lockID");
            if (lockID == null) {
                throw new IllegalArgumentException("Argument \"lockID\" is marked as non-null but was passed a null value.");
            } else {
                args.arguments.put("lockID", lockID);
                // When a flag is absent its default is stored, so after fromBundle the map always
                // holds all three keys.
                if (bundle.containsKey("isInviteFlow")) {
                    boolean isInviteFlow = bundle.getBoolean("isInviteFlow");
                    args.arguments.put("isInviteFlow", Boolean.valueOf(isInviteFlow));
                } else {
                    args.arguments.put("isInviteFlow", Boolean.valueOf(false));
                }
                if (bundle.containsKey("isEntryCodeOnlyInviteFlow")) {
                    boolean isEntryCodeOnlyInviteFlow = bundle.getBoolean("isEntryCodeOnlyInviteFlow");
                    args.arguments.put("isEntryCodeOnlyInviteFlow", Boolean.valueOf(isEntryCodeOnlyInviteFlow));
                } else {
                    args.arguments.put("isEntryCodeOnlyInviteFlow", Boolean.valueOf(true));
                }

                return args;
            }
        } else {
            throw new IllegalArgumentException("Required argument \"lockID\" is missing and does not have an android:defaultValue");
        }
    }

    public boolean isEntryCodeOnlyInviteFlow() {
        return ((Boolean) this.arguments.get("isEntryCodeOnlyInviteFlow")).booleanValue();
    }

    public boolean isInviteFlow() {
        return ((Boolean) this.arguments.get("isInviteFlow")).booleanValue();
    }

    @NonNull
    public String getLockID() {
        return (String) this.arguments.get("lockID");
    }

    @NonNull
    public Bundle toBundle() {
        // lockID is written only when present, but both flags are always written, using the same
        // defaults as fromBundle; for example, an instance holding only lockID gives a Bundle with
        // isInviteFlow false and isEntryCodeOnlyInviteFlow true.
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("lockID")) {
            String lockID = (String) this.arguments.get("lockID");
            bundle.putString("lockID", lockID);
        }

        if (this.arguments.containsKey("isInviteFlow")) {
            boolean isInviteFlow = ((Boolean) this.arguments.get("isInviteFlow")).booleanValue();
            bundle.putBoolean("isInviteFlow", isInviteFlow);
        } else {
            bundle.putBoolean("isInviteFlow", false);
        }

        if (this.arguments.containsKey("isEntryCodeOnlyInviteFlow")) {
            boolean isEntryCodeOnlyInviteFlow = ((Boolean) this.arguments.get("isEntryCodeOnlyInviteFlow")).booleanValue();
            bundle.putBoolean("isEntryCodeOnlyInviteFlow", isEntryCodeOnlyInviteFlow);
        } else {
            bundle.putBoolean("isEntryCodeOnlyInviteFlow", true);
        }

        return bundle;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && this.getClass() == object.getClass()) {
            ManagePinCodeFragmentArgs other = (ManagePinCodeFragmentArgs) object;
            // Whether each key is present is compared before its value, so an instance that lacks
            // a key never equals one that holds it.
            if (this.arguments.containsKey("lockID") != other.arguments.containsKey("lockID")) {
                return false;
            } else if (this.getLockID() != null) {
                if (!this.getLockID().equals(other.getLockID())) {
                    return false;
                }
            } else if (other.getLockID() != null) {
                return false;
            }
            if (this.arguments.containsKey("isInviteFlow") != other.arguments.containsKey("isInviteFlow")) {
                return false;
            } else if (this.isInviteFlow() != other.isInviteFlow()) {
                return false;
            } else if (this.arguments.containsKey("isEntryCodeOnlyInviteFlow") != other.arguments.containsKey("isEntryCodeOnlyInviteFlow")) {
                return false;
            } else {
                return this.isEntryCodeOnlyInviteFlow() == other.isEntryCodeOnlyInviteFlow();
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = 0;
        int lockIdHash = this.getLockID() != null ? this.getLockID().hashCode() : 0;
        int inviteFlowHash = this.isInviteFlow() ? 1 : 0;
        byte entryCodeOnlyHash;
        if (this.isEntryCodeOnlyInviteFlow()) {
            entryCodeOnlyHash = 1;
        } else {
            entryCodeOnlyHash = 0;
        }

        // Each boolean counts as 0 or 1. For example, with a lockID hash of h and both flags true,
        // the result is ((31 + h) * 31 + 1) * 31 + 1, computed with int overflow wrapping.
        result = (inviteFlowHash + (31 + lockIdHash) * 31) * 31 + entryCodeOnlyHash;
        return result;
    }

    @Override
    public String toString() {
        return "ManagePinCodeFragmentArgs{lockID=" + this.getLockID() + ", isInviteFlow=" + this.isInviteFlow() + ", isEntryCodeOnlyInviteFlow=" + this.isEntryCodeOnlyInviteFlow() + "}";
    }

    public static final class Builder {
        public final HashMap arguments;

        public Builder(@NonNull String lockID) {
            this.arguments = new HashMap();
            if (lockID == null) {
                throw new IllegalArgumentException("Argument \"lockID\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("lockID", lockID);
            }
        }

        @NonNull
        public ManagePinCodeFragmentArgs build() {
            // The map is copied into the new instance, so the Builder can keep being changed or
            // reused after build.
            return new ManagePinCodeFragmentArgs(this.arguments);
        }

        @NonNull
        public ManagePinCodeFragmentArgs.Builder setEntryCodeOnlyInviteFlow(boolean isEntryCodeOnlyInviteFlow) {
            // The flag is stored autoboxed as a Boolean, matching the cast in the getter.
            this.arguments.put("isEntryCodeOnlyInviteFlow", isEntryCodeOnlyInviteFlow);
            return this;
        }

        @NonNull
        public ManagePinCodeFragmentArgs.Builder setInviteFlow(boolean isInviteFlow) {
            this.arguments.put("isInviteFlow", isInviteFlow);
            return this;
        }
    }
}
