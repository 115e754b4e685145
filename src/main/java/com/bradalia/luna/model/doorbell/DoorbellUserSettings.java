package com.bradalia.luna.model.doorbell;

import unnamed.rlf;

public class DoorbellUserSettings {
    @rlf("buttonpush_notifications")
    public boolean buttonPushNotifications;
    /**
     * visitorAnnounce is stored under the buttonpush_notifications_partners key.
     */
    @rlf("buttonpush_notifications_partners")
    public boolean visitorAnnounce;
    @rlf("motion_notifications")
    public boolean motionNotificationsEnabled;
    @rlf("notify_when_offline")
    public boolean notifyWhenOffline;
}
