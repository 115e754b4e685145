/*
 * Converts capability collections, chipset lists and a lock-position object to and from JSON
 * strings, using the shared Gson from GsonProvider, so Room can store them as columns. It also
 * converts a LockKeys value to and from an int. Each type has a paired from/to method. Each to
 * method for a collection passes an anonymous TypeToken, so Gson decodes elements as the declared
 * element type rather than as generic JSON values.
 */
package unnamed;

import androidx.room.TypeConverter;

import com.bradalia.ble2.LockKeys;
import com.bradalia.luna.model.capability.AutoLockCapability;
import com.bradalia.luna.model.capability.HardwareProfile;
import com.bradalia.luna.model.capability.LockPositionDetection;
import com.bradalia.luna.model.capability.WiFiFrequency;
import com.bradalia.luna.model.doorbell.StreamQuality;
import com.tallevo.device.core.model.Chipset;

import java.util.List;
import java.util.Set;
import com.google.gson.reflect.TypeToken;

public class RoomTypeConverters {
    @TypeConverter
    public static String fromAutoLockCapabilities(Set<AutoLockCapability> set) {
        return GsonProvider.getGson().toJson(set);
    }

    @TypeConverter
    public static String fromChipsets(List<Chipset> list) {
        return GsonProvider.getGson().toJson(list);
    }

    /**
     * Gson returns null when given a null string, and toJson writes a null argument as the text
     * null.
     */
    @TypeConverter
    public static List<Chipset> toChipsets(String str) {
        // The anonymous subclass keeps List<Chipset> available at runtime, which is what lets each
        // element decode as a Chipset.
        return (List) GsonProvider.getGson().fromJson(str, new TypeToken<List<Chipset>>() {
        }.getType());
    }

    @TypeConverter
    public static Set<HardwareProfile> toHardwareProfiles(String str) {
        return (Set) GsonProvider.getGson().fromJson(str, new TypeToken<Set<HardwareProfile>>() {
        }.getType());
    }

    @TypeConverter
    public static String fromFeatureSet(Set<Capabilities.Feature> set) {
        return GsonProvider.getGson().toJson(set);
    }

    @TypeConverter
    public static String fromLockPositionDetection(LockPositionDetection lockPositionDetection) {
        return GsonProvider.getGson().toJson(lockPositionDetection);
    }

    /**
     * Stores the lock key as the int from getIntType, and fromIntValue reverses the mapping.
     */
    @TypeConverter
    public static int toIntValue(LockKeys lockKeys) {
        return lockKeys.getIntType();
    }

    @TypeConverter
    public static String fromHardwareProfiles(Set<HardwareProfile> set) {
        return GsonProvider.getGson().toJson(set);
    }

    @TypeConverter
    public static Set<Capabilities.Feature> toFeatureSet(String str) {
        return (Set) GsonProvider.getGson().fromJson(str, new TypeToken<Set<Capabilities.Feature>>() {
        }.getType());
    }

    @TypeConverter
    public static Set<Capabilities.Mode> toModeSet(String str) {
        return (Set) GsonProvider.getGson().fromJson(str, new TypeToken<Set<Capabilities.Mode>>() {
        }.getType());
    }

    @TypeConverter
    public static String fromModeSet(Set<Capabilities.Mode> set) {
        return GsonProvider.getGson().toJson(set);
    }

    @TypeConverter
    public static Set<WiFiFrequency> toWiFiFrequencies(String str) {
        return (Set) GsonProvider.getGson().fromJson(str, new TypeToken<Set<WiFiFrequency>>() {
        }.getType());
    }

    @TypeConverter
    public static String fromWiFiFrequencies(Set<WiFiFrequency> set) {
        return GsonProvider.getGson().toJson(set);
    }

    @TypeConverter
    public static String fromOptionSet(Set<Capabilities.Option> set) {
        return GsonProvider.getGson().toJson(set);
    }

    @TypeConverter
    public static Set<Capabilities.Option> toOptionSet(String str) {
        return (Set) GsonProvider.getGson().fromJson(str, new TypeToken<Set<Capabilities.Option>>() {
        }.getType());
    }

    @TypeConverter
    public static String fromStreamQualities(Set<StreamQuality> set) {
        return GsonProvider.getGson().toJson(set);
    }

    @TypeConverter
    public static Set<StreamQuality> toStreamQualities(String str) {
        return (Set) GsonProvider.getGson().fromJson(str, new TypeToken<Set<StreamQuality>>() {
        }.getType());
    }

    @TypeConverter
    public static Set<AutoLockCapability> toAutoLockCapabilities(String str) {
        return (Set) GsonProvider.getGson().fromJson(str, new TypeToken<Set<AutoLockCapability>>() {
        }.getType());
    }

    @TypeConverter
    public static LockPositionDetection toLockPositionDetection(String str) {
        // A plain class literal is enough here because LockPositionDetection is not a generic
        // type.
        return GsonProvider.getGson().fromJson(str, LockPositionDetection.class);
    }

    @TypeConverter
    public static LockKeys fromIntValue(int i) {
        // 0 maps directly to LockKeys.Helios, and any other value goes through LockKeys.valueOf.
        return i == 0 ? LockKeys.Helios : LockKeys.valueOf(i);
    }
}
