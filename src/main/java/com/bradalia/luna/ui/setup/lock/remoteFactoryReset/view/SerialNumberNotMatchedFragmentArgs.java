/*
 * Holds one required navigation argument, a RemoteFactoryResetStates value under the key
 * remoteFactoryResetViewState, in a string-keyed map. fromBundle fills the map from an incoming
 * Bundle and rejects a missing key or a null value. Builder fills it from a caller's value and
 * rejects null. toBundle writes the value back out, choosing Parcelable or Serializable storage
 * from the type. equals, hashCode and toString all read the value through the getter.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates;

import java.io.Serializable;
import java.util.HashMap;

public class SerialNumberNotMatchedFragmentArgs implements NavArgs {

    /**
     * Argument name to value; only remoteFactoryResetViewState is used. The map is public and
     * mutable, so anything else stored under that key breaks the casts in the getter and in
     * toBundle.
     */
    public final HashMap arguments;

    /**
     * Starts empty; only fromBundle uses it, and fills the map once the Bundle passes its checks.
     */
    private SerialNumberNotMatchedFragmentArgs() {
        arguments = new HashMap();
    }

    /**
     * Copies the entries into a new map, so later puts into the source map do not reach this
     * instance; the values themselves are shared.
     */
    public SerialNumberNotMatchedFragmentArgs(HashMap hashMap) {
        arguments = new HashMap();
        arguments.putAll(hashMap);
    }

    @NonNull
    public static SerialNumberNotMatchedFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SerialNumberNotMatchedFragmentArgs serialNumberNotMatchedFragmentArgs = new SerialNumberNotMatchedFragmentArgs();
        // The loader must be set before any read so the Bundle can rebuild an app-defined
        // Parcelable or Serializable value.
        bundle.setClassLoader(SerialNumberNotMatchedFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("remoteFactoryResetViewState")) {
            // This test is on the class, not on the value, so it gives the same answer on every
            // call.
            if (Parcelable.class.isAssignableFrom(RemoteFactoryResetStates.class) || Serializable.class.isAssignableFrom(RemoteFactoryResetStates.class)) {
                RemoteFactoryResetStates remoteFactoryResetStates = (RemoteFactoryResetStates) bundle.get("remoteFactoryResetViewState");
                // A key that is present but holds null ends here, not at the missing-key throw
                // below.
                if (remoteFactoryResetStates == null) {
                    throw new IllegalArgumentException("Argument \"remoteFactoryResetViewState\" is marked as non-null but was passed a null value.");
                } else {
                    serialNumberNotMatchedFragmentArgs.arguments.put("remoteFactoryResetViewState", remoteFactoryResetStates);
                    return serialNumberNotMatchedFragmentArgs;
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
        return (RemoteFactoryResetStates) arguments.get("remoteFactoryResetViewState");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // With the key absent the Bundle stays empty, and fromBundle would then reject it as
        // missing.
        if (arguments.containsKey("remoteFactoryResetViewState")) {
            RemoteFactoryResetStates remoteFactoryResetStates = (RemoteFactoryResetStates) arguments.get("remoteFactoryResetViewState");
            // Parcelable is tried first; a null value also takes this branch, since casting null
            // succeeds and a null entry is stored.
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
            SerialNumberNotMatchedFragmentArgs serialNumberNotMatchedFragmentArgs = (SerialNumberNotMatchedFragmentArgs) object;
            // Key presence is compared first, then the states by their own equals, with two nulls
            // counting as equal.
            if (arguments.containsKey("remoteFactoryResetViewState") != serialNumberNotMatchedFragmentArgs.arguments.containsKey("remoteFactoryResetViewState")) {
                return false;
            }
            return getRemoteFactoryResetViewState() != null ? getRemoteFactoryResetViewState().equals(serialNumberNotMatchedFragmentArgs.getRemoteFactoryResetViewState()) : serialNumberNotMatchedFragmentArgs.getRemoteFactoryResetViewState() == null;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // For example, a state whose hashCode is 5 gives 36, and a null state gives 31.
        return 31 + (getRemoteFactoryResetViewState() != null ? getRemoteFactoryResetViewState().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "SerialNumberNotMatchedFragmentArgs{remoteFactoryResetViewState=" + getRemoteFactoryResetViewState() + "}";
    }

    public static final class Builder {
        public final HashMap arguments;

        /**
         * Null is refused here, so every instance from build() holds a non-null state.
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
        public SerialNumberNotMatchedFragmentArgs build() {
            // Each call gives a new instance with its own copy of the map.
            return new SerialNumberNotMatchedFragmentArgs(arguments);
        }
    }
}
