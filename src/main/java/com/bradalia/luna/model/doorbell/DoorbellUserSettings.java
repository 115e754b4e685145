/*
 * Holds four per-user doorbell notification flags that Gson binds by the snake_case keys in the
 * SerializedName annotations; an absent key leaves its flag false.
 */
package com.bradalia.luna.model.doorbell;

import com.google.gson.annotations.SerializedName;

public class DoorbellUserSettings {
    @SerializedName("buttonpush_notifications")
    public boolean buttonPushNotifications;
    @SerializedName("buttonpush_notifications_partners")
    public boolean visitorAnnounce;
    @SerializedName("motion_notifications")
    public boolean motionNotificationsEnabled;
    @SerializedName("notify_when_offline")
    public boolean notifyWhenOffline;
}
