/*
 * Holds one credential record as a DBFlow model, mostly as strings, and exposes it through
 * getters, three of which turn those strings into defaults or enum values. getCredentialType falls
 * back to RF for an empty or unrecognised type, getState falls back to the name of
 * EntryCodeState.NONE for an empty state, and getAccessType defaults to ALWAYS when empty.
 */
package com.bradalia.luna.model.intermediary.credential;

import android.text.TextUtils;

import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.entrycode.EntryCodeState;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;

import org.joda.time.DateTime;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class CredentialData extends BaseModel {
    String accessRecurrence;
    String accessType;
    String callingUserID;
    String encryptedPin;
    DateTime end;
    String firstName;
    boolean hasRFID2FACode;
    String id;
    String lastName;
    String lockID;
    String phone;
    Integer slot;
    DateTime start;
    String state;
    String type;
    boolean unverified;
    String userID;

    @Override
    public boolean save() {
        // Routes every save through the model's async wrapper instead of saving on the calling
        // thread; the boolean is whatever that wrapper reports.
        return async().save();
    }

    public CredentialType getCredentialType() {
        if (TextUtils.isEmpty(this.type)) {
            return CredentialType.RF;
        }
        try {
            // valueOf needs an exact, case-sensitive constant name; an unmatched name throws, and
            // the catch turns that into RF.
            return CredentialType.valueOf(this.type);
        } catch (Exception e) {
            return CredentialType.RF;
        }
    }

    public EntryCodeSchedule.ScheduleType getAccessType() {
        if (TextUtils.isEmpty(this.accessType)) {
            return EntryCodeSchedule.ScheduleType.ALWAYS;
        }
        // The value is upper-cased before lookup, so "always" matches ALWAYS; an unmatched name is
        // not caught here, so valueOf throws IllegalArgumentException.
        return EntryCodeSchedule.ScheduleType.valueOf(this.accessType.toUpperCase());
    }

    public String getCallingUserID() {
        return this.callingUserID;
    }

    public String getState() {
        if (TextUtils.isEmpty(this.state)) {
            // Returns the toString of NONE for a null or empty state, so this getter never returns
            // null.
            return EntryCodeState.NONE.toString();
        }
        return this.state;
    }

    public DateTime getStart() {
        return this.start;
    }

    public DateTime getEnd() {
        return this.end;
    }

    public boolean isUnverified() {
        return this.unverified;
    }

    public String getAccessRecurrence() {
        return this.accessRecurrence;
    }

    public String getUserID() {
        return this.userID;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getPhone() {
        return this.phone;
    }

    public Integer getSlot() {
        return this.slot;
    }

    public String getEncryptedPin() {
        return this.encryptedPin;
    }

    public boolean isHasRFID2FACode() {
        return this.hasRFID2FACode;
    }

    public String getId() {
        return this.id;
    }

    public String getLockID() {
        return this.lockID;
    }
}
