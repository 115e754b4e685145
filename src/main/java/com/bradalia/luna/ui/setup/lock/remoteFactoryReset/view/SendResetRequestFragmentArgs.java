/*
 * Holds the required remoteFactoryResetViewState argument, a RemoteFactoryResetStates, for the
 * send-reset-request destination. An instance is made either by Builder, which refuses null, or by
 * fromBundle, which validates a received Bundle in three steps: key present, type storable, value
 * non-null. toBundle reverses fromBundle, choosing Parcelable or Serializable storage. The value
 * is kept in a HashMap under the argument name, and equals, hashCode and toString reach it through
 * the getter.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates;

import java.io.Serializable;
import java.util.HashMap;

public class SendResetRequestFragmentArgs implements NavArgs {
    /**
     * Maps the argument name to its value; Builder and fromBundle both leave a non-null value
     * under the key.
     */
    public final HashMap arguments;

    private SendResetRequestFragmentArgs() {
        this.arguments = new HashMap();
    }

    /**
     * Builds a new map from the given one, so later changes to the source map are not seen here.
     */
    public SendResetRequestFragmentArgs(@NonNull HashMap hashMap) {
        this.arguments = new HashMap();
        this.arguments.putAll(hashMap);
    }

    @NonNull
    public static SendResetRequestFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SendResetRequestFragmentArgs sendResetRequestFragmentArgs = new SendResetRequestFragmentArgs();
        // Lets the Bundle load RemoteFactoryResetStates when unmarshalling the stored value.
        bundle.setClassLoader(SendResetRequestFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("remoteFactoryResetViewState")) {
            // A type check only; an enum passes because every Java enum is Serializable.
            if (Parcelable.class.isAssignableFrom(RemoteFactoryResetStates.class) || Serializable.class.isAssignableFrom(RemoteFactoryResetStates.class)) {
                RemoteFactoryResetStates remoteFactoryResetStates = (RemoteFactoryResetStates) bundle.get("remoteFactoryResetViewState");
                // A null stored under the key is refused, with a message different from the
                // missing-key error below.
                if (remoteFactoryResetStates != null) {
                    sendResetRequestFragmentArgs.arguments.put("remoteFactoryResetViewState", remoteFactoryResetStates);
                } else {
                    throw new IllegalArgumentException("Argument \"remoteFactoryResetViewState\" is marked as non-null but was passed a null value.");
                }
            } else {
                throw new UnsupportedOperationException(RemoteFactoryResetStates.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"remoteFactoryResetViewState\" is missing and does not have an android:defaultValue");
        }
        return sendResetRequestFragmentArgs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SendResetRequestFragmentArgs sendResetRequestFragmentArgs = (SendResetRequestFragmentArgs) obj;
        // Having the key on one side but not the other makes the objects unequal.
        if (this.arguments.containsKey("remoteFactoryResetViewState") != sendResetRequestFragmentArgs.arguments.containsKey("remoteFactoryResetViewState")) {
            return false;
        }
        // Values are compared so that two nulls match and a null never matches a non-null.
        return getRemoteFactoryResetViewState() == null ? sendResetRequestFragmentArgs.getRemoteFactoryResetViewState() == null : getRemoteFactoryResetViewState().equals(sendResetRequestFragmentArgs.getRemoteFactoryResetViewState());
    }

    @NonNull
    public RemoteFactoryResetStates getRemoteFactoryResetViewState() {
        return (RemoteFactoryResetStates) this.arguments.get("remoteFactoryResetViewState");
    }

    @Override
    public int hashCode() {
        // Example: an empty map gives 31 + 0 = 31.
        return 31 + (getRemoteFactoryResetViewState() != null ? getRemoteFactoryResetViewState().hashCode() : 0);
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("remoteFactoryResetViewState")) {
            RemoteFactoryResetStates remoteFactoryResetStates = (RemoteFactoryResetStates) this.arguments.get("remoteFactoryResetViewState");
            // Null is routed to putParcelable, which accepts it; otherwise Parcelable wins over
            // Serializable when the type allows both.
            if (Parcelable.class.isAssignableFrom(RemoteFactoryResetStates.class) || remoteFactoryResetStates == null) {
                bundle.putParcelable("remoteFactoryResetViewState", Parcelable.class.cast(remoteFactoryResetStates));
            } else if (Serializable.class.isAssignableFrom(RemoteFactoryResetStates.class)) {
                bundle.putSerializable("remoteFactoryResetViewState", Serializable.class.cast(remoteFactoryResetStates));
            } else {
                throw new UnsupportedOperationException(RemoteFactoryResetStates.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        // An args without the key yields an empty Bundle, which fromBundle would reject.
        return bundle;
    }

    public String toString() {
        return "SendResetRequestFragmentArgs{remoteFactoryResetViewState=" + getRemoteFactoryResetViewState() + "}";
    }

    public static final class Builder {
        public final HashMap arguments;

        /**
         * Null is refused before anything is stored, so the required value is in place from the
         * start.
         */
        public Builder(@NonNull RemoteFactoryResetStates remoteFactoryResetStates) {
            this.arguments = new HashMap();
            if (remoteFactoryResetStates != null) {
                this.arguments.put("remoteFactoryResetViewState", remoteFactoryResetStates);
                return;
            }
            throw new IllegalArgumentException("Argument \"remoteFactoryResetViewState\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public SendResetRequestFragmentArgs build() {
            // The copying constructor gives each built object its own map.
            return new SendResetRequestFragmentArgs(this.arguments);
        }
    }
}
