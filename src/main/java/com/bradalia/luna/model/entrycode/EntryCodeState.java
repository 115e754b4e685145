/*
 * Lists the states an entry code passes through and derives them from commands. fromStateCommand
 * turns an action type and a submit mode into a state: an INTENT gives the in-progress state, such
 * as DELETING for DELETE, and a COMMIT gives the settled one. asCompletedState collapses any state
 * into the one it settles to. Gson reads each constant from its lowercase name or, through the
 * alternate, from its uppercase name.
 */
package com.bradalia.luna.model.entrycode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.ActionType;
import com.google.gson.annotations.SerializedName;
import unnamed.SubmitMode;

public enum EntryCodeState {
    NONE,
    @SerializedName(value = "created", alternate = "CREATED")
    CREATED,
    @SerializedName(value = "loaded", alternate = "LOADED")
    LOADED,
    @SerializedName(value = "deleting", alternate = "DELETING")
    DELETING,
    @SerializedName(value = "disabling", alternate = "DISABLING")
    DISABLING,
    @SerializedName(value = "disabled", alternate = "DISABLED")
    DISABLED,
    @SerializedName(value = "updating", alternate = "UPDATING")
    UPDATING,
    @SerializedName(value = "enabling", alternate = "ENABLING")
    ENABLING;

    /**
     * Returns null for a COMMIT of DELETE or LOAD_EXISTING and for an INTENT whose action has no
     * case. Returns NONE for any submit mode other than INTENT or COMMIT. A null argument makes
     * the switch throw NullPointerException.
     */
    public static EntryCodeState fromStateCommand(@NonNull ActionType actionType, @NonNull SubmitMode submitMode) {
        switch (submitMode) {
            case INTENT:
                switch (actionType) {
                    case DELETE:
                        return EntryCodeState.DELETING;
                    case UPDATE:
                        return EntryCodeState.UPDATING;
                    case LOAD:
                        return EntryCodeState.CREATED;
                    case ENABLE:
                        return EntryCodeState.ENABLING;
                    case DISABLE:
                        return EntryCodeState.DISABLING;
                    case LOAD_EXISTING:
                        return EntryCodeState.LOADED;
                }
                break;
            case COMMIT:
                switch (actionType) {
                    case LOAD:
                    case ENABLE:
                    case UPDATE:
                        return EntryCodeState.LOADED;
                    case DISABLE:
                        return EntryCodeState.DISABLED;
                    default:
                        return null;
                }
            default:
                return NONE;
        }
        return null;
    }

    public static @Nullable
    EntryCodeState asCompletedState(EntryCodeState pendingState) {
        switch (pendingState) {
            case UPDATING:
            case CREATED:
            case ENABLING:
            case NONE:
            case LOADED:
                return LOADED;
            case DISABLING:
            case DISABLED:
                return DISABLED;
            case DELETING:
                return DELETING;
        }
        // Each of the eight constants has a case above, so no current value reaches this return.
        return null;
    }
}
