/*
 * Holds a doorbell's hardware flags, setup and troubleshooting links, minimum voltage and offered
 * stream resolutions, and is embedded into the device capability row by Room. Gson parses it
 * through a custom factory whose adapter starts from the no-argument constructor's defaults. The
 * adapter overwrites one field per recognised JSON member, renaming JSON members to field names
 * along the way. The static setters take the target instance as their first argument and are what
 * the adapter calls. Room rebuilds instances through the ten-argument constructor, and equals and
 * hashCode cover every field.
 */
package com.bradalia.luna.model.capability;

import androidx.annotation.NonNull;
import androidx.room.Ignore;

import com.bradalia.luna.model.doorbell.StreamQuality;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

import unnamed.JsonCollections;

@SuppressWarnings("unused")
@JsonAdapter(DoorbellCapability.DoorbellCapabilityTypeAdapterFactory.class)
public class DoorbellCapability {

    /**
     * whether the device has an accompanying docking station
     */
    @NonNull
    private boolean hasDock;

    /**
     * whether the device has an accompanying floodlight
     */
    @NonNull
    private boolean hasFloodlight;

    /**
     * Null until a JSON installationInstructionsUrl member sets it.
     */
    private String installInstructionsURL;

    /**
     * whether the wired indoor chime can be disabled
     */
    @NonNull
    private boolean canManageIndoorChime;

    /**
     * whether the device has an integrated bridge
     */
    @NonNull
    private boolean supportsBLE;

    /**
     * whether the doorbell supports an August chime
     */
    @NonNull
    private boolean supportsChime;

    /**
     * whether the device runs on battery only
     */
    @NonNull
    private boolean isBatteryPowered;

    /**
     * Default kept when the JSON has no minVoltage member; the adapter reads a double and narrows
     * it to float.
     */
    private float minVoltage = 13.9F;

    /**
     * Null unless the JSON supplies troubleshootingUrl.
     */
    private String troubleshootingURL;

    /**
     * the set of resolutions offered by the doorbell
     */
    private Set<StreamQuality> resolutionQuality = EnumSet.of(StreamQuality._480p, StreamQuality._720p, StreamQuality._960p);

    /**
     * Hidden from Room so that Room picks the full constructor; the JSON adapter starts every
     * parse from this one and so inherits the field defaults.
     */
    @Ignore
    public DoorbellCapability() {
    }

    /**
     * Room's constructor: Room matches parameters to columns by name, so renaming a parameter
     * needs the matching field renamed too.
     */
    public DoorbellCapability(boolean hasDock, boolean hasFloodlight, boolean canManageIndoorChime, boolean supportsBLE,
            boolean supportsChime, Set<StreamQuality> resolutionQuality, boolean isBatteryPowered, float minVoltage,
            String installInstructionsURL, String troubleshootingURL) {
        this.hasDock = hasDock;
        this.hasFloodlight = hasFloodlight;
        this.canManageIndoorChime = canManageIndoorChime;
        this.supportsBLE = supportsBLE;
        this.supportsChime = supportsChime;
        this.resolutionQuality = resolutionQuality;
        this.isBatteryPowered = isBatteryPowered;
        this.minVoltage = minVoltage;
        this.installInstructionsURL = installInstructionsURL;
        this.troubleshootingURL = troubleshootingURL;
    }

    /**
     * Static setters let the adapter assign private fields; each writes the given instance
     * directly, and a null instance throws NullPointerException.
     */
    public static void setCanManageIndoorChime(DoorbellCapability capability, boolean canManageIndoorChime) {
        capability.canManageIndoorChime = canManageIndoorChime;
    }

    public static void setHasDock(DoorbellCapability capability, boolean hasDock) {
        capability.hasDock = hasDock;
    }

    public static void setHasFloodlight(DoorbellCapability capability, boolean hasFloodlight) {
        capability.hasFloodlight = hasFloodlight;
    }

    public static void setInstallInstructionsURL(DoorbellCapability capability, String installInstructionsURL) {
        capability.installInstructionsURL = installInstructionsURL;
    }

    public static void setBatteryPowered(DoorbellCapability capability, boolean isBatteryPowered) {
        capability.isBatteryPowered = isBatteryPowered;
    }

    public static void setMinVoltage(DoorbellCapability capability, float minVoltage) {
        capability.minVoltage = minVoltage;
    }

    /**
     * Stores the given set by reference, without copying.
     */
    public static void setResolutionQuality(DoorbellCapability capability, Set resolutionQuality) {
        capability.resolutionQuality = resolutionQuality;
    }

    public static void setSupportsBLE(DoorbellCapability capability, boolean supportsBLE) {
        capability.supportsBLE = supportsBLE;
    }

    public static void setSupportsChime(DoorbellCapability capability, boolean supportsChime) {
        capability.supportsChime = supportsChime;
    }

    public static void setTroubleshootingURL(DoorbellCapability capability, String troubleshootingURL) {
        capability.troubleshootingURL = troubleshootingURL;
    }

    /**
     * Getters return the stored fields unchanged; the boolean ones drop the get prefix.
     */
    public boolean canManageIndoorChime() {
        return canManageIndoorChime;
    }

    public String getInstallInstructionsURL() {
        return installInstructionsURL;
    }

    public float getMinVoltage() {
        return minVoltage;
    }

    /**
     * Returns the stored set itself, not a copy, so if that set is mutable, changing it changes
     * this object's equality and hash.
     */
    public Set<StreamQuality> getResolutionQuality() {
        return resolutionQuality;
    }

    public String getTroubleshootingURL() {
        return troubleshootingURL;
    }

    public boolean hasDock() {
        return hasDock;
    }

    public boolean hasFloodlight() {
        return hasFloodlight;
    }

    public boolean isBatteryPowered() {
        return isBatteryPowered;
    }

    public boolean supportsBLE() {
        return supportsBLE;
    }

    public boolean supportsChime() {
        return supportsChime;
    }

    /**
     * Compares all ten fields: the primitives directly, minVoltage through Float.compare, and the
     * set and both URLs as nullable values that count as equal when both are null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DoorbellCapability that = (DoorbellCapability) o;
        if (hasDock != that.hasDock) {
            return false;
        }
        if (hasFloodlight != that.hasFloodlight) {
            return false;
        }
        if (canManageIndoorChime != that.canManageIndoorChime) {
            return false;
        }
        if (supportsBLE != that.supportsBLE) {
            return false;
        }
        if (supportsChime != that.supportsChime) {
            return false;
        }
        if (isBatteryPowered != that.isBatteryPowered) {
            return false;
        }
        // Float.compare treats NaN as equal to itself and 0.0F as different from -0.0F, unlike ==.
        if (Float.compare(that.minVoltage, minVoltage) != 0) {
            return false;
        }
        if (resolutionQuality != null ? !resolutionQuality.equals(that.resolutionQuality) : that.resolutionQuality != null) {
            return false;
        }
        if (installInstructionsURL != null ? !installInstructionsURL.equals(that.installInstructionsURL) : that.installInstructionsURL != null) {
            return false;
        }
        return troubleshootingURL != null ? troubleshootingURL.equals(that.troubleshootingURL) : that.troubleshootingURL == null;
    }

    @Override
    public int hashCode() {
        // Builds the hash field by field with multiplier 31, with booleans as 1 or 0 and nulls as
        // 0; the field order differs from equals, which leaves equal objects hashing alike.
        int result = hasDock ? 1 : 0;
        result = 31 * result + (hasFloodlight ? 1 : 0);
        result = 31 * result + (canManageIndoorChime ? 1 : 0);
        result = 31 * result + (supportsBLE ? 1 : 0);
        result = 31 * result + (supportsChime ? 1 : 0);
        result = 31 * result + (resolutionQuality != null ? resolutionQuality.hashCode() : 0);
        result = 31 * result + (isBatteryPowered ? 1 : 0);
        // Both 0.0F and -0.0F compare equal to 0.0F here and contribute 0; any other voltage
        // contributes its Float.floatToIntBits value.
        result = 31 * result + (minVoltage != 0.0F ? Float.floatToIntBits(minVoltage) : 0);
        result = 31 * result + (installInstructionsURL != null ? installInstructionsURL.hashCode() : 0);
        result = 31 * result + (troubleshootingURL != null ? troubleshootingURL.hashCode() : 0);
        return result;
    }

    public static class DoorbellCapabilityTypeAdapterFactory implements TypeAdapterFactory {

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Exact-class match only; returning null for other types lets Gson try later
            // factories.
            if (type.getRawType() == DoorbellCapability.class) {
                // The StreamQuality adapter comes from Gson, so that enum's serialized names
                // decide how resolution entries are read.
                return (TypeAdapter<T>) new DoorbellCapabilityTypeAdapter(
                        gson.getAdapter(StreamQuality.class)
                );
            }
            return null;
        }

        public static class DoorbellCapabilityTypeAdapter extends TypeAdapter<DoorbellCapability> {
            private final TypeAdapter<StreamQuality> qualityAdapter;

            public DoorbellCapabilityTypeAdapter(TypeAdapter<StreamQuality> qualityAdapter) {
                this.qualityAdapter = qualityAdapter;
            }

            @Override
            public void write(JsonWriter out, DoorbellCapability value) throws IOException {
                //should not be used
            }

            @Override
            public DoorbellCapability read(JsonReader in) throws IOException {
                // Absent members keep the constructor defaults: all flags false, minVoltage 13.9F,
                // the three-resolution set and null URLs.
                DoorbellCapability configurationContainer = new DoorbellCapability();
                in.beginObject();
                while (in.hasNext()) {
                    // Several JSON names differ from the fields they fill: canDisableWiredChime
                    // sets canManageIndoorChime, hasIntegratedBridge sets supportsBLE, and
                    // batteryPoweredOnly sets isBatteryPowered.
                    switch (in.nextName()) {
                        case "hasDock":
                            // nextBoolean throws IllegalStateException when the value is not a
                            // JSON boolean, including when it is null.
                            setHasDock(configurationContainer, in.nextBoolean());
                            break;
                        case "hasFloodlight":
                            setHasFloodlight(configurationContainer, in.nextBoolean());
                            break;
                        case "canDisableWiredChime":
                            setCanManageIndoorChime(configurationContainer, in.nextBoolean());
                            break;
                        case "hasIntegratedBridge":
                            setSupportsBLE(configurationContainer, in.nextBoolean());
                            break;
                        case "supportsAugustChime":
                            setSupportsChime(configurationContainer, in.nextBoolean());
                            break;
                        case "videoFormatOptions":
                            // Replaces the default set wholesale with the one
                            // JsonCollections.readEnumSet returns, given the reader, the quality
                            // adapter and the enum class.
                            setResolutionQuality(configurationContainer, JsonCollections.readEnumSet(in, qualityAdapter, StreamQuality.class));
                            break;
                        case "batteryPoweredOnly":
                            setBatteryPowered(configurationContainer, in.nextBoolean());
                            break;
                        case "minVoltage":
                            // nextDouble also parses numeric strings; the cast then narrows the
                            // value, so 12.5 becomes 12.5F while longer fractions may round.
                            setMinVoltage(configurationContainer, (float) in.nextDouble());
                            break;
                        case "installationInstructionsUrl":
                            // nextString accepts strings and numbers but throws on a JSON null.
                            setInstallInstructionsURL(configurationContainer, in.nextString());
                            break;
                        case "troubleshootingUrl":
                            setTroubleshootingURL(configurationContainer, in.nextString());
                            break;
                        default:
                            // Unknown members are skipped together with any nested content, so
                            // extra fields do not break parsing.
                            in.skipValue();
                            break;
                    }
                }
                // Consumes the closing brace, so the caller's reader is positioned just after this
                // object.
                in.endObject();
                return configurationContainer;
            }

        }
    }
}
