/*
 * Carries one required argument between a Bundle and a string-keyed map: a
 * RemoteFactoryResetStates value under remoteFactoryResetViewState. fromBundle and the Builder are
 * the two ways in, and both refuse a null state. fromBundle also refuses a missing key. toBundle
 * stores the value as Parcelable or Serializable, whichever the type implements, trying Parcelable
 * first. Value equality and hashing cover that single argument.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates;

import java.io.Serializable;
import java.util.HashMap;

public class VerifySerialNumberFragmentArgs implements NavArgs {

    /**
     * Public, mutable map; remoteFactoryResetViewState is its only key, and both the getter and
     * toBundle cast its value to RemoteFactoryResetStates.
     */
    public final HashMap arguments;

    /**
     * Empty instance for fromBundle to fill after validation.
     */
    private VerifySerialNumberFragmentArgs() {
        arguments = new HashMap();
    }

    /**
     * Copies the given entries, so the caller's map and this one can change independently
     * afterwards.
     */
    public VerifySerialNumberFragmentArgs(HashMap hashMap) {
        arguments = new HashMap();
        arguments.putAll(hashMap);
    }

    @NonNull
    public static VerifySerialNumberFragmentArgs fromBundle(@NonNull Bundle bundle) {
        VerifySerialNumberFragmentArgs verifySerialNumberFragmentArgs = new VerifySerialNumberFragmentArgs();
        // Set first so the Bundle can unmarshal the app's own state class when the value is read
        // below.
        bundle.setClassLoader(VerifySerialNumberFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("remoteFactoryResetViewState")) {
            // Depends only on what RemoteFactoryResetStates implements, never on the stored value.
            if (Parcelable.class.isAssignableFrom(RemoteFactoryResetStates.class) || Serializable.class.isAssignableFrom(RemoteFactoryResetStates.class)) {
                RemoteFactoryResetStates remoteFactoryResetStates = (RemoteFactoryResetStates) bundle.get("remoteFactoryResetViewState");
                // Present-but-null is rejected with its own message, apart from an absent key.
                if (remoteFactoryResetStates == null) {
                    throw new IllegalArgumentException("Argument \"remoteFactoryResetViewState\" is marked as non-null but was passed a null value.");
                } else {
                    verifySerialNumberFragmentArgs.arguments.put("remoteFactoryResetViewState", remoteFactoryResetStates);
                    return verifySerialNumberFragmentArgs;
                }
            } else {
                throw new UnsupportedOperationException(RemoteFactoryResetStates.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"remoteFactoryResetViewState\" is missing and does not have an android:defaultValue");
        }
    }

    @NonNull
    public RemoteFactoryResetStates getRemoteFactoryResetViewState() {
        // Returns whatever the map holds under the key, cast; fromBundle and the Builder both
        // guarantee it is non-null.
        return (RemoteFactoryResetStates) arguments.get("remoteFactoryResetViewState");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // An absent key leaves the Bundle empty; passing that Bundle back to fromBundle throws.
        if (arguments.containsKey("remoteFactoryResetViewState")) {
            RemoteFactoryResetStates remoteFactoryResetStates = (RemoteFactoryResetStates) arguments.get("remoteFactoryResetViewState");
            // Parcelable storage wins when both interfaces apply; a null value is also put as a
            // Parcelable entry.
            if (Parcelable.class.isAssignableFrom(RemoteFactoryResetStates.class) || remoteFactoryResetStates == null) {
                bundle.putParcelable("remoteFactoryResetViewState", Parcelable.class.cast(remoteFactoryResetStates));
            } else if (Serializable.class.isAssignableFrom(RemoteFactoryResetStates.class)) {
                bundle.putSerializable("remoteFactoryResetViewState", Serializable.class.cast(remoteFactoryResetStates));
            } else {
                throw new UnsupportedOperationException(RemoteFactoryResetStates.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        return bundle;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object != null && getClass() == object.getClass()) {
            VerifySerialNumberFragmentArgs verifySerialNumberFragmentArgs = (VerifySerialNumberFragmentArgs) object;
            // Instances differ if only one holds the key; otherwise the states are compared with
            // equals, and null matches null.
            if (arguments.containsKey("remoteFactoryResetViewState") != verifySerialNumberFragmentArgs.arguments.containsKey("remoteFactoryResetViewState")) {
                return false;
            }
            return getRemoteFactoryResetViewState() != null ? getRemoteFactoryResetViewState().equals(verifySerialNumberFragmentArgs.getRemoteFactoryResetViewState()) : verifySerialNumberFragmentArgs.getRemoteFactoryResetViewState() == null;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // 31 plus the state's hash, for example 31 + 7 = 38; with no state it is 31.
        return 31 + (getRemoteFactoryResetViewState() != null ? getRemoteFactoryResetViewState().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "VerifySerialNumberFragmentArgs{remoteFactoryResetViewState=" + getRemoteFactoryResetViewState() + "}";
    }

    public static final class Builder {
        public final HashMap arguments;

        /**
         * Throws on null, so no Builder ever holds an empty state.
         */
        public Builder(@NonNull RemoteFactoryResetStates remoteFactoryResetStates) {
            arguments = new HashMap();
            if (remoteFactoryResetStates == null) {
                throw new IllegalArgumentException("Argument \"remoteFactoryResetViewState\" is marked as non-null but was passed a null value.");
            } else {
                arguments.put("remoteFactoryResetViewState", remoteFactoryResetStates);
            }
        }

        @NonNull
        public VerifySerialNumberFragmentArgs build() {
            // Passes this Builder's map to the copying constructor, so calling build twice gives
            // two independent instances.
            return new VerifySerialNumberFragmentArgs(arguments);
        }
    }
}
