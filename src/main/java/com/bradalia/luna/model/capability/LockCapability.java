/*
 * Holds one lock model's hardware capabilities and builds them from JSON. The @JsonAdapter
 * annotation sends Gson to the nested factory. Its adapter creates an instance with the
 * no-argument constructor and overwrites a field through the static setters for each key it
 * recognises. Keys the JSON omits therefore keep the constructor's defaults, and keys the adapter
 * does not know are skipped. Room annotations exclude the no-argument constructor and store the
 * host-lock part as prefixed embedded columns. Callers read the flags and sets through the
 * getters, and getOnboardingType turns the standalone flag, lockType, the host lock's keypad and
 * the version info into a numeric code.
 */
package com.bradalia.luna.model.capability;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Embedded;
import androidx.room.Ignore;

import com.bradalia.ble2.LockPeripheralInfo.LockKeys;
import com.tallevo.device.core.model.Chipset;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import unnamed.DeviceVersionInfo;
import com.google.gson.annotations.JsonAdapter;
import unnamed.JsonCollections;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Gson reads this type only through the nested factory, not by reflecting over fields, so JSON
 * keys need not match field names: for example "bluetooth" fills supportsBLE and "rtc" fills
 * hasRTC.
 */
@JsonAdapter(LockCapability.LockCapabilityTypeAdapterFactory.class)
@Deprecated
public class LockCapability {

  public static final String MULTITURN = "multiTurn";

  /**
   * Starts as an empty list in the no-argument constructor; the "chipset" JSON key replaces the
   * whole list.
   */
  private List<Chipset> chipset;
  private boolean supportsBLE;
  private int numConcurrentBLE;
  private boolean supportsDoorSense;
  private boolean supportsZWave;
  private boolean supportsHomekit;
  /**
   * supportsAutoLockCapability tests membership in this set, so it must be non-null when that is
   * called; the no-argument default holds only TIMED.
   */
  private Set<AutoLockCapability> autoLock;
  private boolean hasSpeaker;
  private boolean hasRTC;
  private boolean hasLEDs;
  private boolean supportsScheduledSmartAlerts;
  private boolean isStandalone;
  /**
   * equals and hashCode use both profile sets without null checks, so values passed to the
   * constructor or setters must be non-null; the defaults are empty EnumSets.
   */
  @NonNull private Set<HardwareProfile> integratedHardwareProfiles;
  @NonNull private Set<HardwareProfile> validAccessories;
  private boolean hasIntegratedDeadbolt;
  /**
   * Defaults to Helios. hashCode calls lockType.hashCode() directly, and getOnboardingType
   * switches on it for standalone locks, so a null value throws in both.
   */
  private LockKeys lockType;
  /**
   * Room stores the host lock's fields as columns of the owning row whose names carry the
   * "hostLock::" prefix, which keeps them apart from same-named columns here.
   */
  @Nullable @Embedded( prefix = "hostLock::" )
  private HostLockCapability hostLockCapability;
  private String primaryInstallInstructions;
  private String magnetInstallInstructions;
  private boolean hasIntegratedWiFi;
  private Set<WiFiFrequency> wifiFrequency;
  private String batteryType;
  /**
   * Defaults to UNKNOWN, the same value valueOfPosition returns for an unrecognised JSON string.
   */
  private LockPositionDetection lockPositionDetection;
  private String calibrationType;
  private boolean hasQRCode;


  @Ignore
  public LockCapability() {
    lockType = LockKeys.Helios;
    autoLock = EnumSet.of( AutoLockCapability.TIMED );
    integratedHardwareProfiles = EnumSet.noneOf( HardwareProfile.class );
    validAccessories = EnumSet.noneOf( HardwareProfile.class );
    wifiFrequency = EnumSet.noneOf( WiFiFrequency.class );
    lockPositionDetection = LockPositionDetection.UNKNOWN;
    hostLockCapability = new HostLockCapability();
    chipset = new ArrayList<>();
  }

  /**
   * Stores every argument as given, with no defaults and no null checks. The sets and the list are
   * kept by reference, so a caller who later changes them also changes this object.
   */
  public LockCapability(LockKeys lockType, boolean supportsBLE, int numConcurrentBLE, boolean supportsDoorSense, boolean supportsZWave, boolean supportsHomekit, Set<AutoLockCapability> autoLock, boolean hasSpeaker, boolean hasRTC, boolean hasLEDs, boolean supportsScheduledSmartAlerts, boolean isStandalone, Set<HardwareProfile> integratedHardwareProfiles, Set<HardwareProfile> validAccessories, boolean hasIntegratedDeadbolt, HostLockCapability hostLockCapability, String primaryInstallInstructions, String magnetInstallInstructions, boolean hasIntegratedWiFi, Set<WiFiFrequency> wifiFrequency, String batteryType, LockPositionDetection lockPositionDetection, String calibrationType, boolean hasQRCode, List<Chipset> chipset) {
    this.lockType = lockType;
    this.supportsBLE = supportsBLE;
    this.numConcurrentBLE = numConcurrentBLE;
    this.supportsDoorSense = supportsDoorSense;
    this.supportsZWave = supportsZWave;
    this.supportsHomekit = supportsHomekit;
    this.autoLock = autoLock;
    this.hasSpeaker = hasSpeaker;
    this.hasRTC = hasRTC;
    this.hasLEDs = hasLEDs;
    this.supportsScheduledSmartAlerts = supportsScheduledSmartAlerts;
    this.isStandalone = isStandalone;
    this.integratedHardwareProfiles = integratedHardwareProfiles;
    this.validAccessories = validAccessories;
    this.hasIntegratedDeadbolt = hasIntegratedDeadbolt;
    this.hostLockCapability = hostLockCapability;
    this.primaryInstallInstructions = primaryInstallInstructions;
    this.magnetInstallInstructions = magnetInstallInstructions;
    this.hasIntegratedWiFi = hasIntegratedWiFi;
    this.wifiFrequency = wifiFrequency;
    this.batteryType = batteryType;
    this.lockPositionDetection = lockPositionDetection;
    this.calibrationType = calibrationType;
    this.hasQRCode = hasQRCode;
    this.chipset = chipset;
  }

  /**
   * The setters are static and take the target instance as their first argument; the type adapter
   * fills a freshly built instance through them. Each setter replaces its field outright, so when
   * a JSON key repeats, the last value wins.
   */
  public static void setChipset(LockCapability lockCapability, List<Chipset> chipset) {
    lockCapability.chipset = chipset;
  }

  public static void setSupportsBLE(LockCapability lockCapability, boolean supportsBLE) {
    lockCapability.supportsBLE = supportsBLE;
  }

  public static void setNumConcurrentBLE(LockCapability lockCapability, int numConcurrentBLE) {
    lockCapability.numConcurrentBLE = numConcurrentBLE;
  }

  public static void setSupportsDoorSense(LockCapability lockCapability, boolean supportsDoorSense) {
    lockCapability.supportsDoorSense = supportsDoorSense;
  }

  public static void setSupportsZWave(LockCapability lockCapability, boolean supportsZWave) {
    lockCapability.supportsZWave = supportsZWave;
  }

  public static void setSupportsHomekit(LockCapability lockCapability, boolean supportsHomekit) {
    lockCapability.supportsHomekit = supportsHomekit;
  }

  /**
   * The parameter is a raw Set, so the compiler does not check that its elements are
   * AutoLockCapability values. The same holds for the other setters that take a raw Set.
   */
  public static void setAutoLock(LockCapability lockCapability, Set autoLock) {
    lockCapability.autoLock = autoLock;
  }

  public static void setHasSpeaker(LockCapability lockCapability, boolean hasSpeaker) {
    lockCapability.hasSpeaker = hasSpeaker;
  }

  public static void setHasRTC(LockCapability lockCapability, boolean hasRTC) {
    lockCapability.hasRTC = hasRTC;
  }

  public static void setHasLEDs(LockCapability lockCapability, boolean hasLEDs) {
    lockCapability.hasLEDs = hasLEDs;
  }

  public static void setSupportsScheduledSmartAlerts(LockCapability lockCapability, boolean supportsScheduledSmartAlerts) {
    lockCapability.supportsScheduledSmartAlerts = supportsScheduledSmartAlerts;
  }

  public static void setStandalone(LockCapability lockCapability, boolean isStandalone) {
    lockCapability.isStandalone = isStandalone;
  }

  public static void setIntegratedHardwareProfiles(LockCapability lockCapability, Set integratedHardwareProfiles) {
    lockCapability.integratedHardwareProfiles = integratedHardwareProfiles;
  }

  public static void setHasIntegratedDeadbolt(LockCapability lockCapability, boolean hasIntegratedDeadbolt) {
    lockCapability.hasIntegratedDeadbolt = hasIntegratedDeadbolt;
  }

  public static void setHostLockCapability(LockCapability lockCapability, HostLockCapability hostLockCapability) {
    lockCapability.hostLockCapability = hostLockCapability;
  }

  public static void setPrimaryInstallInstructions(LockCapability lockCapability, String primaryInstallInstructions) {
    lockCapability.primaryInstallInstructions = primaryInstallInstructions;
  }

  public static void setMagnetInstallInstructions(LockCapability lockCapability, String magnetInstallInstructions) {
    lockCapability.magnetInstallInstructions = magnetInstallInstructions;
  }

  public static void setHasIntegratedWiFi(LockCapability lockCapability, boolean hasIntegratedWiFi) {
    lockCapability.hasIntegratedWiFi = hasIntegratedWiFi;
  }

  public static void setWifiFrequency(LockCapability lockCapability, Set wifiFrequency) {
    lockCapability.wifiFrequency = wifiFrequency;
  }

  public static void setBatteryType(LockCapability lockCapability, String batteryType) {
    lockCapability.batteryType = batteryType;
  }

  public static void setLockPositionDetection(LockCapability lockCapability, LockPositionDetection lockPositionDetection) {
    lockCapability.lockPositionDetection = lockPositionDetection;
  }

  public static void setLockType(LockCapability lockCapability, LockKeys lockType) {
    lockCapability.lockType = lockType;
  }

  public static void setValidAccessories(LockCapability lockCapability, Set validAccessories) {
    lockCapability.validAccessories = validAccessories;
  }

  public static void setCalibrationType(LockCapability lockCapability, String calibrationType) {
    lockCapability.calibrationType = calibrationType;
  }

  public static void setHasQRCode(LockCapability lockCapability, boolean hasQRCode) {
    lockCapability.hasQRCode = hasQRCode;
  }

  public Set<AutoLockCapability> getAutoLock() {
    return autoLock;
  }

  public String getBatteryType() {
    return batteryType;
  }

  public String getCalibrationType() {
    return calibrationType;
  }

  public List<Chipset> getChipset() {
    return chipset;
  }

  @Nullable
  public HostLockCapability getHostLockCapability() {
    return hostLockCapability;
  }

  public Set<HardwareProfile> getIntegratedHardwareProfiles() {
    return integratedHardwareProfiles;
  }

  public LockPositionDetection getLockPositionDetection() {
    return lockPositionDetection;
  }

  public LockKeys getLockType() {
    return lockType;
  }

  // returns the numeric onboarding type code for this lock
  public int getOnboardingType(@NonNull DeviceVersionInfo versionInfo) {
    // A standalone lock's code depends on lockType alone, and the keypad and version checks apply
    // only to other locks. Example: a standalone Titan gives 224, and a standalone type outside
    // the four cases gives 211.
    if (isStandalone()) {

      switch (lockType) {
        case Europa:
          return 212;
        case Callisto:
          return 213;
        case Titan:
          return 224;
        case Terra:
          return 225;
      }
      return 211;

    }else if (getHostLockCapability() != null && getHostLockCapability().hasKeypad()) {

      // A host lock with a keypad splits on the version info: unset gives 215, and anything else
      // gives 216.
      if (versionInfo.isUnset()) {
        return 215;
      }

      return 216;

    } else {
      // Reached by a lock that is not standalone and whose host lock is null or reports no keypad.
      return 217;
    }
  }

  public String getMagnetInstallInstructions() {
    return magnetInstallInstructions;
  }

  public int getNumConcurrentBLE() {
    return numConcurrentBLE;
  }


  public String getPrimaryInstallInstructions() {
    return primaryInstallInstructions;
  }

  public Set<HardwareProfile> getValidAccessories() {
    return validAccessories;
  }

  public Set<WiFiFrequency> getWifiFrequency() {
    return wifiFrequency;
  }

  /**
   * Example: with primary set, DoorSense supported and magnet empty, the result is false; with
   * DoorSense off, the same data gives true. TextUtils.isEmpty treats null and "" the same.
   */
  public boolean hasInstallInstructions() {
    // primary instructions are always required, magnet instructions only when DoorSense is supported
    return !TextUtils.isEmpty(primaryInstallInstructions)
      && (!supportsDoorSense || !TextUtils.isEmpty(magnetInstallInstructions));
  }

  public boolean hasIntegratedDeadbolt() {
    return hasIntegratedDeadbolt;
  }

  public boolean hasLEDs() {
    return hasLEDs;
  }

  public boolean hasRTC() {
    return hasRTC;
  }

  public boolean hasSpeaker() {
    return hasSpeaker;
  }

  public boolean isHasIntegratedWiFi() {
    return hasIntegratedWiFi;
  }

  public boolean isHasQRCode() {
    return hasQRCode;
  }

  public boolean isStandalone() {
    return isStandalone;
  }

  /**
   * Throws NullPointerException if autoLock is null, which can only happen when a constructor or
   * setAutoLock was given null.
   */
  public boolean supportsAutoLockCapability(AutoLockCapability autoLockCapability) {
    return autoLock.contains(autoLockCapability);
  }

  public boolean supportsBLE() {
    return supportsBLE;
  }

  public boolean supportsDoorSense() {
    return supportsDoorSense;
  }

  public boolean supportsHomekit() {
    return supportsHomekit;
  }

  public boolean supportsScheduledSmartAlerts() {
    return supportsScheduledSmartAlerts;
  }

  public boolean supportsZWave() {
    return supportsZWave;
  }

  /**
   * Compares the boolean flags, numConcurrentBLE, lockType, autoLock, both profile sets, the host
   * lock and both install-instruction strings. Two objects that differ only in chipset, the Wi-Fi
   * fields, batteryType, lockPositionDetection, calibrationType or hasQRCode compare equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // getClass() is used instead of instanceof, so a subclass instance never equals a plain
    // LockCapability.
    if (o == null || getClass() != o.getClass()) return false;

    LockCapability that = (LockCapability) o;

    if (supportsBLE != that.supportsBLE) return false;
    if (numConcurrentBLE != that.numConcurrentBLE) return false;
    if (supportsDoorSense != that.supportsDoorSense) return false;
    if (supportsZWave != that.supportsZWave) return false;
    if (supportsHomekit != that.supportsHomekit) return false;
    if (hasSpeaker != that.hasSpeaker) return false;
    if (hasRTC != that.hasRTC) return false;
    if (hasLEDs != that.hasLEDs) return false;
    if (supportsScheduledSmartAlerts != that.supportsScheduledSmartAlerts)
      return false;
    if (isStandalone != that.isStandalone) return false;
    if (hasIntegratedDeadbolt != that.hasIntegratedDeadbolt) return false;
    if (lockType != that.lockType) return false;
    if (autoLock != null ? !autoLock.equals(that.autoLock) :
      that.autoLock != null)
      return false;
    if (!integratedHardwareProfiles.equals(that.integratedHardwareProfiles))
      return false;
    if (!validAccessories.equals(that.validAccessories))
      return false;
    if (hostLockCapability != null ? !hostLockCapability.equals(that.hostLockCapability) :
      that.hostLockCapability != null)
      return false;
    if (primaryInstallInstructions != null ? !primaryInstallInstructions.equals(that.primaryInstallInstructions) :
      that.primaryInstallInstructions != null)
      return false;
    return magnetInstallInstructions != null ?
      magnetInstallInstructions.equals(that.magnetInstallInstructions) : that.magnetInstallInstructions == null;

  }

  /**
   * Combines the same fields that equals compares in steps of 31, so equal objects get equal
   * hashes. lockType and both profile sets are dereferenced directly and must be non-null.
   */
  @Override
  public int hashCode() {
    int result = lockType.hashCode();
    result = 31 * result + (supportsBLE ? 1 : 0);
    result = 31 * result + numConcurrentBLE;
    result = 31 * result + (supportsDoorSense ? 1 : 0);
    result = 31 * result + (supportsZWave ? 1 : 0);
    result = 31 * result + (supportsHomekit ? 1 : 0);
    result = 31 * result + (autoLock != null ? autoLock.hashCode() : 0);
    result = 31 * result + (hasSpeaker ? 1 : 0);
    result = 31 * result + (hasRTC ? 1 : 0);
    result = 31 * result + (hasLEDs ? 1 : 0);
    result = 31 * result + (supportsScheduledSmartAlerts ? 1 : 0);
    result = 31 * result + (isStandalone ? 1 : 0);
    result = 31 * result + integratedHardwareProfiles.hashCode();
    result = 31 * result + validAccessories.hashCode();
    result = 31 * result + (hasIntegratedDeadbolt ? 1 : 0);
    result = 31 * result + (hostLockCapability != null ? hostLockCapability.hashCode() : 0);
    result = 31 * result + (primaryInstallInstructions != null ? primaryInstallInstructions.hashCode() : 0);
    result = 31 * result + (magnetInstallInstructions != null ? magnetInstallInstructions.hashCode() : 0);
    return result;
  }

  /**
   * Supplies the custom adapter for LockCapability alone; returning null for any other type lets
   * Gson try its other factories.
   */
  public static class LockCapabilityTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      if (type.getRawType() != LockCapability.class) {
        return null;
      }

      // The element adapters come from the same Gson instance, so enums and the host lock follow
      // that instance's configuration. The cast is unchecked; it holds because the raw type was
      // just matched against LockCapability.
      return (TypeAdapter<T>) new LockCapabilityTypeAdapter(
              gson.getAdapter(HardwareProfile.class),
              gson.getAdapter(HostLockCapability.class),
              gson.getAdapter(AutoLockCapability.class),
              gson.getAdapter(WiFiFrequency.class),
              gson.getAdapter(Chipset.class)
      );
    }

    /**
     * Deserialises one JSON object key by key, using the held element adapters for the set, list
     * and host-lock values.
     */
    public static class LockCapabilityTypeAdapter extends TypeAdapter<LockCapability> {

      private final TypeAdapter<HostLockCapability> hostLockAdapter;
      private final TypeAdapter<AutoLockCapability> autoLockAdapter;
      private final TypeAdapter<WiFiFrequency> wifiFrequencyAdapter;
      private final TypeAdapter<Chipset> chipsetTypeAdapter;
      private final TypeAdapter<HardwareProfile> hardwareProfileAdapter;

      public LockCapabilityTypeAdapter(TypeAdapter<HardwareProfile> hardwareProfileAdapter, TypeAdapter<HostLockCapability> hostLockAdapter, TypeAdapter<AutoLockCapability> autoLockAdapter, TypeAdapter<WiFiFrequency> wifiFrequencyAdapter, TypeAdapter<Chipset> chipsetTypeAdapter) {
        this.hardwareProfileAdapter = hardwareProfileAdapter;
        this.hostLockAdapter = hostLockAdapter;
        this.autoLockAdapter = autoLockAdapter;
        this.wifiFrequencyAdapter = wifiFrequencyAdapter;
        this.chipsetTypeAdapter = chipsetTypeAdapter;
      }

      @Override
      public void write(JsonWriter out, LockCapability value) {
      }

      @Override
      public LockCapability read(JsonReader reader) throws IOException {
        // The next token must start an object; JSON null or any other token makes beginObject
        // throw.
        reader.beginObject();
        LockCapability lockCapability = new LockCapability();
        while (reader.hasNext()) {
          String name = reader.nextName();
          switch (name) {
            case "type": {
              // The type arrives as an integer and is mapped through LockKeys.valueOf(int).
              setLockType(lockCapability, LockKeys.valueOf(reader.nextInt()));
              break;
            }
            case "bluetooth": {
              // nextBoolean throws when the value is not a JSON boolean, so a null or string in
              // any flag aborts the whole read.
              setSupportsBLE(lockCapability, reader.nextBoolean());
              break;
            }
            case "concurrentBLE": {
              setNumConcurrentBLE(lockCapability, reader.nextInt());
              break;
            }
            case "doorSense": {
              setSupportsDoorSense(lockCapability, reader.nextBoolean());
              break;
            }
            case "zwave": {
              setSupportsZWave(lockCapability, reader.nextBoolean());
              break;
            }
            case "homekit": {
              setSupportsHomekit(lockCapability, reader.nextBoolean());
              break;
            }
            case "autoLock": {
              // The set that was read is copied into a new EnumSet and replaces the TIMED default
              // completely rather than adding to it.
              setAutoLock(lockCapability, EnumSet.copyOf(JsonCollections.readEnumSet(reader, autoLockAdapter, AutoLockCapability.class)));
              break;
            }
            case "hasSpeaker": {
              setHasSpeaker(lockCapability, reader.nextBoolean());
              break;
            }
            case "rtc": {
              setHasRTC(lockCapability, reader.nextBoolean());
              break;
            }
            case "led": {
              setHasLEDs(lockCapability, reader.nextBoolean());
              break;
            }
            case "scheduledSmartAlerts": {
              setSupportsScheduledSmartAlerts(lockCapability, reader.nextBoolean());
              break;
            }
            case "hardwareProfiles": {
              // Unlike autoLock, the profile and Wi-Fi sets are stored exactly as readEnumSet
              // returns them, without a copy.
              setIntegratedHardwareProfiles(lockCapability, JsonCollections.readEnumSet(reader, hardwareProfileAdapter, HardwareProfile.class));
              break;
            }
            case "standalone": {
              setStandalone(lockCapability, reader.nextBoolean());
              break;
            }
            case "integratedDeadbolt": {
              setHasIntegratedDeadbolt(lockCapability, reader.nextBoolean());
              break;
            }
            case "hostLock": {
              // Whatever the host-lock adapter returns replaces the default HostLockCapability
              // built by the constructor.
              setHostLockCapability(lockCapability, hostLockAdapter.read(reader));
              break;
            }
            case "installInstructions": {
              // nested object holding the primary and magnet instructions
              reader.beginObject();
              // Inner keys other than primary and magnet are skipped, so extra sub-fields do not
              // break parsing; nextString throws on a JSON null.
              while (reader.hasNext()) {
                String key = reader.nextName();
                switch (key) {
                  case "primary": {
                    setPrimaryInstallInstructions(lockCapability, reader.nextString());
                    break;
                  }
                  case "magnet": {
                    setMagnetInstallInstructions(lockCapability, reader.nextString());
                    break;
                  }
                  default: {
                    reader.skipValue();
                    break;
                  }
                }
              }
              // Closing the nested object here puts the reader back in the outer loop, ready for
              // the next top-level name.
              reader.endObject();
              break;
            }
            case "hasIntegratedWiFi": {
              setHasIntegratedWiFi(lockCapability, reader.nextBoolean());
              break;
            }
            case "wifiFrequency": {
              setWifiFrequency(lockCapability, JsonCollections.readEnumSet(reader, wifiFrequencyAdapter, WiFiFrequency.class));
              break;
            }
            case "batteryType": {
              setBatteryType(lockCapability, reader.nextString());
              break;
            }
            case "lockPositionDetection": {
              // Any string other than the four known spellings becomes UNKNOWN instead of failing
              // the read.
              setLockPositionDetection(lockCapability, LockPositionDetection
                .valueOfPosition(reader.nextString()));
              break;
            }
            case "validAccessories": {
              setValidAccessories(lockCapability, JsonCollections.readEnumSet(reader, hardwareProfileAdapter, HardwareProfile.class));
              break;
            }
            case "calibrationType": {
              setCalibrationType(lockCapability, reader.nextString());
              break;
            }
            case "hasQRCode": {
              setHasQRCode(lockCapability, reader.nextBoolean());
              break;
            }
            case "chipset": {
              setChipset(lockCapability, JsonCollections.readList(reader, chipsetTypeAdapter));
              break;
            }
            default:
              // skipValue skips unknown top-level keys whole, including nested objects and arrays,
              // so the reader stays aligned on the next name.
              reader.skipValue();
              break;
          }
        }
        // Consumes the closing brace, leaving the caller's reader positioned after this object.
        reader.endObject();
        return lockCapability;
      }
    }

  }
}
