/*
 * Pairs a device's lock and doorbell capabilities and stores them as one Room row keyed by device
 * serial, with each part's columns embedded under its own prefix. Gson builds instances through a
 * custom factory that reads a JSON object with optional "lock" and "doorbell" members, and hands
 * each member to the adapter Gson resolves for that class. Parsed instances carry the default
 * serial, so setDevice has to run before storing, or every such row would share one key.
 */
package com.bradalia.luna.model.capability;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.bradalia.luna.model.AugDevice;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The lock and doorbell capabilities of a device (when present).
 */
@Entity
@JsonAdapter(DeviceCapability.DeviceCapabilityTypeAdapterFactory.class)
public class DeviceCapability {

    /**
     * Primary key; the default keeps it non-null for instances built by the JSON adapter, which
     * never sets it.
     */
    @PrimaryKey
    @NonNull
    private String deviceSerial = "";

    /**
     * Room prepends this prefix to every embedded column, so lock and doorbell fields with the
     * same name do not clash; a null part is stored as nulls in all its columns.
     */
    @Embedded(prefix = "lock::")
    private final LockCapability lockCapability;

    /**
     * Null when the JSON object had no doorbell member.
     */
    @Embedded(prefix = "doorbell::")
    private final DoorbellCapability doorbellCapability;

    /**
     * Ignored by Room so that Room builds rows through the serial-taking constructor; the JSON
     * adapter uses this one.
     */
    @Ignore
    public DeviceCapability(LockCapability lockCapability, DoorbellCapability doorbellCapability) {
        this.lockCapability = lockCapability;
        this.doorbellCapability = doorbellCapability;
    }

    // Room builds rows through this constructor: its parameter names must be the field names.
    public DeviceCapability(@NonNull String deviceSerial, LockCapability lockCapability, DoorbellCapability doorbellCapability) {
        this.deviceSerial = deviceSerial;
        this.lockCapability = lockCapability;
        this.doorbellCapability = doorbellCapability;
    }

    /**
     * Takes the key from the device's serial; a null device throws NullPointerException.
     */
    public void setDevice(AugDevice device) {
        this.deviceSerial = device.getSerial();
    }

    @NonNull
    public String getDeviceSerial() {
        return deviceSerial;
    }

    @SuppressWarnings("unused")
    public DoorbellCapability getDoorbellCapability() {
        return doorbellCapability;
    }

    @SuppressWarnings("unused")
    public LockCapability getLockCapability() {
        return lockCapability;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when the serials match and both lock parts and both doorbell parts are each
        // equal or both null.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceCapability that = (DeviceCapability) o;
        if (!deviceSerial.equals(that.deviceSerial)) {
            return false;
        }
        if (lockCapability != null ? !lockCapability.equals(that.lockCapability) : that.lockCapability != null) {
            return false;
        }
        return doorbellCapability != null ? doorbellCapability.equals(that.doorbellCapability) : that.doorbellCapability == null;
    }

    @Override
    public int hashCode() {
        // Combines the three parts with the usual 31 multiplier, counting null parts as 0, so
        // objects that are equal hash alike.
        int result = deviceSerial.hashCode();
        result = 31 * result + (lockCapability != null ? lockCapability.hashCode() : 0);
        result = 31 * result + (doorbellCapability != null ? doorbellCapability.hashCode() : 0);
        return result;
    }

    public static class DeviceCapabilityTypeAdapterFactory implements TypeAdapterFactory {

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Matches the exact class only; returning null for any other type lets Gson consult
            // its next factory.
            if (type.getRawType() == DeviceCapability.class) {
                // The nested adapters are fetched from Gson here, so any adapter annotations on
                // those classes take effect.
                return (TypeAdapter<T>) new DeviceCapabilityTypeAdapter(
                        gson.getAdapter(LockCapability.class),
                        gson.getAdapter(DoorbellCapability.class)
                );
            }
            return null;
        }

        public static class DeviceCapabilityTypeAdapter extends TypeAdapter<DeviceCapability> {

            private final TypeAdapter<LockCapability> lockAdapter;
            private final TypeAdapter<DoorbellCapability> doorbellAdapter;

            public DeviceCapabilityTypeAdapter(TypeAdapter<LockCapability> lockAdapter, TypeAdapter<DoorbellCapability> doorbellAdapter) {
                this.lockAdapter = lockAdapter;
                this.doorbellAdapter = doorbellAdapter;
            }

            @Override
            public void write(JsonWriter out, DeviceCapability value) {
                //should not be used
            }

            @Override
            public DeviceCapability read(JsonReader in) throws IOException {
                // Reads one JSON object member by member: absent members stay null, an unknown
                // member is skipped whole, and a repeated one keeps its last value. For example,
                // {"doorbell":{...},"x":[1]} yields a null lock, a parsed doorbell and the default
                // serial.
                in.beginObject();
                LockCapability lockCapability = null;
                DoorbellCapability doorbellCapability = null;
                while (in.hasNext()) {
                    switch (in.nextName()) {
                        case "lock":
                            lockCapability = lockAdapter.read(in);
                            break;
                        case "doorbell":
                            doorbellCapability = doorbellAdapter.read(in);
                            break;
                        default:
                            in.skipValue();
                            break;
                    }
                }
                in.endObject();
                // The two-part constructor leaves the serial at its default until setDevice runs.
                return new DeviceCapability(lockCapability, doorbellCapability);
            }
        }

    }
}
