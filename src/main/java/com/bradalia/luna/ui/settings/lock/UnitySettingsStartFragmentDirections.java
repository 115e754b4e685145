/*
 * A navigation action that passes one lock ID as the "lockId" argument of
 * R.id.action_start_to_keypad. actionStartToKeypad builds it, and the constructor stores the ID in
 * a map after rejecting null. getArguments copies the ID into a new Bundle each time it is called.
 * equals, hashCode and toString all read the lock ID and action ID.
 */
package com.bradalia.luna.ui.settings.lock;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class UnitySettingsStartFragmentDirections {

    @NonNull
    public static ActionStartToKeypad actionStartToKeypad(@NonNull String lockId) {
        return new ActionStartToKeypad(lockId);
    }

    public static class ActionStartToKeypad implements NavDirections {
        /**
         * The constructor always puts lockId, so for any instance built here the containsKey
         * checks below are true.
         */
        public final HashMap lockIdArguments = new HashMap();

        public ActionStartToKeypad(@NonNull String lockId) {
            // Rejects null at runtime, since the annotation alone does not stop Java callers from
            // passing it.
            if (lockId == null) {
                throw new IllegalArgumentException("Argument \"lockId\" is marked as non-null but was passed a null value.");
            } else {
                lockIdArguments.put("lockId", lockId);
            }
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle result = new Bundle();
            if (this.lockIdArguments.containsKey("lockId")) {
                String lockId = (String) this.lockIdArguments.get("lockId");
                result.putString("lockId", lockId);
            }

            return result;
        }

        @Override
        public int getActionId() {
            return R.id.action_start_to_keypad;
        }

        @NonNull
        public String getLockId() {
            return (String) this.lockIdArguments.get("lockId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                UnitySettingsStartFragmentDirections.ActionStartToKeypad that = (UnitySettingsStartFragmentDirections.ActionStartToKeypad) object;
                // Equal only when both carry the same lockId, compared in a null-safe way, and the
                // same action ID.
                if (this.lockIdArguments.containsKey("lockId") != that.lockIdArguments.containsKey("lockId")) {
                    return false;
                } else {
                    if (this.getLockId() != null) {
                        if (!this.getLockId().equals(that.getLockId())) {
                            return false;
                        }
                    } else if (that.getLockId() != null) {
                        return false;
                    }

                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = 1;
            // For lockId "a", whose hash is 97, this gives 31 + 97 = 128; the next line then takes
            // 31 × 128 plus the action ID.
            int result1 = 31 * result + (this.getLockId() != null ? this.getLockId().hashCode() : 0);
            result1 = 31 * result1 + this.getActionId();
            return result1;
        }

        @Override
        public String toString() {
            return "ActionStartToKeypad(actionId=" + this.getActionId() + "){lockId=" + this.getLockId() + "}";
        }
    }
}
