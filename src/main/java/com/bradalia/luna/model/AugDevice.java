package com.bradalia.luna.model;

import com.bradalia.luna.alarms.model.AlarmHub;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.doorbell.Doorbell;

/**
 * Any device the app manages (lock, keypad, bridge, chime, alarm or window-actuator device): its
 * identity and its kind. Each device keeps these values itself.
 */
public abstract class AugDevice {

    public abstract String getID();

    public abstract void setID(String id);

    public abstract String getName();

    public abstract void setName(String name);

    public abstract String getSerial();

    public abstract void setSerial(String serial);

    public abstract AugDeviceType getDeviceType();

    public boolean isLock() { return getDeviceType() == AugDeviceType.LOCK; }

    public boolean isDoorbell() { return getDeviceType() == AugDeviceType.DOORBELL; }

    public boolean isAlarmHub() { return getDeviceType() == AugDeviceType.ALARM_HUB; }

    public Lock getAsLock() { return (Lock) this; }

    public Doorbell getAsDoorbell() { return (Doorbell) this; }

    public AlarmHub getAsAlarmHub() { return (AlarmHub) this; }
}
