/*
 * Wraps one subscription record read from a Gson JsonObject, copying six optional string fields
 * that stay null when their key is absent. Identity rests on subscriptionID alone, through both
 * equals and hashCode. The status and userID fields decide the derived state: isActive checks the
 * status, and isOwnedByMe compares the userID with the current user's.
 */
package com.bradalia.luna.model.premium;

import android.text.TextUtils;

import com.bradalia.luna.model.User;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

import com.google.gson.JsonObject;

public class PremiumSubscription {
    /**
     * String values that the type field is expected to hold; with SOURCE retention the annotation
     * itself is dropped at compile time, leaving only the constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlanType {
        String LOCK = "lockAam";
        String DOORBELL = "doorbellDvr";
        String HEADER = "header";
    }

    /**
     * Status strings the server may send; isActive treats only PAID as active, so TRIAL, PAST_DUE
     * and the rest all count as inactive.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PremiumStatus {
        String CREATED = "created";
        String PAID = "paid"; // Yes! The status "paid" indicates the subscription is active!
        String PAST_DUE = "past_due";
        String CANCELLED = "cancelled";
        String TRIAL = "trial";
        String TRIAL_EXPIRED = "trial_expired";
        String EXPIRED = "expired";
    }

    private String subscriptionID;
    private String status;
    private String deviceID;
    private String userID;
    private String expiresAt;
    private String type;

    /**
     * Each key is read only when present, so a missing key leaves its field null rather than
     * empty; expiresAt is kept as the raw string, not parsed into a date.
     */
    public PremiumSubscription(JsonObject jsonObject) {
        if (jsonObject.has("status")) {
            status = jsonObject.get("status").getAsString();
        }
        if (jsonObject.has("type")) {
            type = jsonObject.get("type").getAsString();
        }
        if (jsonObject.has("deviceID")) {
            deviceID = jsonObject.get("deviceID").getAsString();
        }
        if (jsonObject.has("userID")) {
            userID = jsonObject.get("userID").getAsString();
        }
        if (jsonObject.has("expiresAt")) {
            expiresAt = jsonObject.get("expiresAt").getAsString();
        }
        if (jsonObject.has("subscriptionID")) {
            subscriptionID = jsonObject.get("subscriptionID").getAsString();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PremiumSubscription that = (PremiumSubscription) o;
        // Only subscriptionID is compared, so two records with the same id are equal even if their
        // status or owner differ; hashCode follows the same rule, so hash-based sets keep one
        // record per id.
        return subscriptionID.equals(that.subscriptionID);
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getStatus() {
        return status;
    }

    public String getSubscriptionID() {
        return subscriptionID;
    }

    public String getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    @Override
    public int hashCode() {
        return subscriptionID.hashCode();
    }

    public boolean isActive() {
        // Objects.equals makes a null status yield false instead of throwing.
        return Objects.equals(status, PremiumStatus.PAID);
    }

    public boolean isOwnedByMe() {
        // A null or empty userID short-circuits to false before the current user is looked up.
        return !TextUtils.isEmpty(userID) && User.currentUser().getUserID().equals(userID);
    }

    @Override
    public String toString() {
        return "PremiumSubscription{" +
                "subscriptionID='" + subscriptionID + '\'' +
                ", status='" + status + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", userID='" + userID + '\'' +
                ", expiresAt='" + expiresAt + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
