/*
 * Holds fifteen values about a device, nine boolean flags, three enum sets and three instruction
 * texts, and builds them from JSON through the nested Gson factory named in the @JsonAdapter
 * annotation. Gson asks that factory for an adapter, the factory wires in three enum adapters, and
 * read walks the JSON object, filling an instance made by the no-argument constructor through the
 * static setters. The empty defaults of that constructor cover any key the JSON leaves out. The
 * full constructor is left for Room, because the empty one is marked @Ignore. Getters expose the
 * fields, and equals and hashCode use every one of them.
 */
package com.bradalia.luna.model.capability;

import androidx.annotation.NonNull;
import androidx.room.Ignore;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import unnamed.JsonCollections;
import unnamed.UnitySettings;

/**
 * Gson consults this factory whenever it meets this type, so no registration on the Gson builder
 * is needed.
 */
@JsonAdapter(HostLockCapability.HostLockCapabilityTypeAdapterFactory.class)
public class HostLockCapability {

  /**
   * Each flag is filled from a JSON key whose name differs from the field name; the mapping is in
   * read below.
   */
  private boolean hasInsideLED;
  @NonNull private Set<UnitySettings.Language> supportedLanguages;
  private boolean supportsWrongCodeLimit;
  private boolean supportsShutdownTime;
  @NonNull private Set<UnitySettings.Volume> supportedVolumes;
  private boolean supportsOneTouchLock;
  private boolean hasModelNumber;
  private boolean hasSerialNumber;
  private boolean hasKeypad;
  private boolean hasIntegratedDeadbolt;
  private boolean usesKeyCodeSlots;
  @NonNull private Set<UnitySettings.OperatingMode> operatingModes;
  /**
   * The three texts come from the nested installInstructions object, under the keys host, module
   * and magnet, and each stays empty when its key is absent.
   */
  @NonNull private String hostInstallInstructions;
  @NonNull private String moduleInstallInstructions;
  @NonNull private String magnetInstallInstructions;

  @Ignore
  public HostLockCapability() {
    supportedLanguages = Collections.emptySet();
    supportedVolumes = Collections.emptySet();
    operatingModes = Collections.emptySet();
    hostInstallInstructions = "";
    moduleInstallInstructions = "";
    magnetInstallInstructions = "";
  }

  /**
   * Stores the given sets and strings by reference, so a caller that later mutates a passed set
   * changes this object's contents and its hash. A null passed here shows up later as a
   * NullPointerException in equals or hashCode.
   */
  public HostLockCapability(boolean hasInsideLED, @NonNull Set<UnitySettings.Language> supportedLanguages,
      boolean supportsWrongCodeLimit, boolean supportsShutdownTime,
      @NonNull Set<UnitySettings.Volume> supportedVolumes,
      boolean supportsOneTouchLock, boolean hasModelNumber, boolean hasSerialNumber,
      boolean hasKeypad, boolean hasIntegratedDeadbolt, boolean usesKeyCodeSlots,
      @NonNull Set<UnitySettings.OperatingMode> operatingModes, @NonNull String hostInstallInstructions,
      @NonNull String moduleInstallInstructions, @NonNull String magnetInstallInstructions) {
    this.hasInsideLED = hasInsideLED;
    this.supportedLanguages = supportedLanguages;
    this.supportsWrongCodeLimit = supportsWrongCodeLimit;
    this.supportsShutdownTime = supportsShutdownTime;
    this.supportedVolumes = supportedVolumes;
    this.supportsOneTouchLock = supportsOneTouchLock;
    this.hasModelNumber = hasModelNumber;
    this.hasSerialNumber = hasSerialNumber;
    this.hasKeypad = hasKeypad;
    this.hasIntegratedDeadbolt = hasIntegratedDeadbolt;
    this.usesKeyCodeSlots = usesKeyCodeSlots;
    this.operatingModes = operatingModes;
    this.hostInstallInstructions = hostInstallInstructions;
    this.moduleInstallInstructions = moduleInstallInstructions;
    this.magnetInstallInstructions = magnetInstallInstructions;
  }

  // Field setters used by the type adapter while reading JSON.

  public static void setHasInsideLED(HostLockCapability h, boolean hasInsideLED) {
    h.hasInsideLED = hasInsideLED;
  }

  /**
   * Takes a raw Set, so the element type is not checked here. Callers must pass a set of Language
   * values, as the reader does through JsonCollections.readEnumSet.
   */
  public static void setSupportedLanguages(HostLockCapability h,
      Set supportedLanguages) {
    h.supportedLanguages = supportedLanguages;
  }

  public static void setSupportsWrongCodeLimit(HostLockCapability h,
      boolean supportsWrongCodeLimit) {
    h.supportsWrongCodeLimit = supportsWrongCodeLimit;
  }

  public static void setSupportsShutdownTime(HostLockCapability h, boolean supportsShutdownTime) {
    h.supportsShutdownTime = supportsShutdownTime;
  }

  /**
   * Same raw-Set contract as setSupportedLanguages, here for Volume values read through
   * volumeAdapter.
   */
  public static void setSupportedVolumes(HostLockCapability h,
      Set supportedVolumes) {
    h.supportedVolumes = supportedVolumes;
  }

  public static void setSupportsOneTouchLock(HostLockCapability h, boolean supportsOneTouchLock) {
    h.supportsOneTouchLock = supportsOneTouchLock;
  }

  public static void setHasModelNumber(HostLockCapability h, boolean hasModelNumber) {
    h.hasModelNumber = hasModelNumber;
  }

  public static void setHasSerialNumber(HostLockCapability h, boolean hasSerialNumber) {
    h.hasSerialNumber = hasSerialNumber;
  }

  public static void setHasKeypad(HostLockCapability h, boolean hasKeypad) {
    h.hasKeypad = hasKeypad;
  }

  public static void setHasIntegratedDeadbolt(HostLockCapability h,
      boolean hasIntegratedDeadbolt) {
    h.hasIntegratedDeadbolt = hasIntegratedDeadbolt;
  }

  public static void setUsesKeyCodeSlots(HostLockCapability h, boolean usesKeyCodeSlots) {
    h.usesKeyCodeSlots = usesKeyCodeSlots;
  }

  /**
   * Same raw-Set contract as setSupportedLanguages, here for OperatingMode values.
   */
  public static void setOperatingModes(HostLockCapability h, Set operatingModes) {
    h.operatingModes = operatingModes;
  }

  public static void setHostInstallInstructions(HostLockCapability h,
      String hostInstallInstructions) {
    h.hostInstallInstructions = hostInstallInstructions;
  }

  public static void setModuleInstallInstructions(HostLockCapability h,
      String moduleInstallInstructions) {
    h.moduleInstallInstructions = moduleInstallInstructions;
  }

  public static void setMagnetInstallInstructions(HostLockCapability h,
      String magnetInstallInstructions) {
    h.magnetInstallInstructions = magnetInstallInstructions;
  }

  public boolean hasInsideLED() {
    return hasInsideLED;
  }

  @NonNull
  public Set<UnitySettings.Language> getSupportedLanguages() {
    return supportedLanguages;
  }

  public boolean supportsWrongCodeLimit() {
    return supportsWrongCodeLimit;
  }

  public boolean supportsShutdownTime() {
    return supportsShutdownTime;
  }

  @NonNull public Set<UnitySettings.Volume> getSupportedVolumes() {
    return supportedVolumes;
  }

  public boolean supportsOneTouchLock() {
    return supportsOneTouchLock;
  }

  public boolean hasModelNumber() {
    return hasModelNumber;
  }

  public boolean hasSerialNumber() {
    return hasSerialNumber;
  }

  public boolean hasKeypad() {
    return hasKeypad;
  }

  public boolean hasIntegratedDeadbolt() {
    return hasIntegratedDeadbolt;
  }

  public boolean usesKeyCodeSlots() {
    return usesKeyCodeSlots;
  }

  @NonNull
  public Set<UnitySettings.OperatingMode> getOperatingModes() {
    return operatingModes;
  }

  @NonNull
  public String getHostInstallInstructions() {
    return hostInstallInstructions;
  }

  @NonNull
  public String getModuleInstallInstructions() {
    return moduleInstallInstructions;
  }

  @NonNull
  public String getMagnetInstallInstructions() {
    return magnetInstallInstructions;
  }

  /**
   * Comparing getClass rather than using instanceof means a subclass instance never equals a
   * HostLockCapability, even when every field matches. The sets are compared with Set.equals, so
   * element order does not matter.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    HostLockCapability that = (HostLockCapability) o;

    if (hasInsideLED != that.hasInsideLED) return false;
    if (supportsWrongCodeLimit != that.supportsWrongCodeLimit) return false;
    if (supportsShutdownTime != that.supportsShutdownTime) return false;
    if (supportsOneTouchLock != that.supportsOneTouchLock) return false;
    if (hasModelNumber != that.hasModelNumber) return false;
    if (hasSerialNumber != that.hasSerialNumber) return false;
    if (hasKeypad != that.hasKeypad) return false;
    if (hasIntegratedDeadbolt != that.hasIntegratedDeadbolt) return false;
    if (usesKeyCodeSlots != that.usesKeyCodeSlots) return false;
    if (!operatingModes.equals(that.operatingModes)) return false;
    if (!supportedLanguages.equals(that.supportedLanguages)) return false;
    if (!supportedVolumes.equals(that.supportedVolumes)) return false;
    if (!hostInstallInstructions.equals(that.hostInstallInstructions)) return false;
    if (!moduleInstallInstructions.equals(that.moduleInstallInstructions)) return false;
    return magnetInstallInstructions.equals(that.magnetInstallInstructions);
  }

  @Override
  public int hashCode() {
    // Seeds the hash with the first flag times 31 plus the language set hash, then folds in each
    // other field as 31 * result + term, over the same fifteen fields equals checks, so equal
    // objects hash alike. For example, hasInsideLED true with an empty language set (hash 0) gives
    // 31 * 1 + 0 = 31, and a true supportsWrongCodeLimit then gives 31 * 31 + 1 = 962.
    int result = 31 * (hasInsideLED ? 1 : 0) + supportedLanguages.hashCode();
    result = 31 * result + (supportsWrongCodeLimit ? 1 : 0);
    result = 31 * result + (supportsShutdownTime ? 1 : 0);
    result = 31 * result + supportedVolumes.hashCode();
    result = 31 * result + operatingModes.hashCode();
    result = 31 * result + (supportsOneTouchLock ? 1 : 0);
    result = 31 * result + (hasModelNumber ? 1 : 0);
    result = 31 * result + (hasSerialNumber ? 1 : 0);
    result = 31 * result + (hasKeypad ? 1 : 0);
    result = 31 * result + (hasIntegratedDeadbolt ? 1 : 0);
    result = 31 * result + (usesKeyCodeSlots ? 1 : 0);
    result = 31 * result + hostInstallInstructions.hashCode();
    result = 31 * result + moduleInstallInstructions.hashCode();
    result = 31 * result + magnetInstallInstructions.hashCode();
    return result;
  }

  public static class HostLockCapabilityTypeAdapterFactory implements TypeAdapterFactory {

    @SuppressWarnings("unchecked") @Override public <T> TypeAdapter<T> create(Gson gson,
        TypeToken<T> type) {
      // Returning null tells Gson this factory does not handle the requested type, so Gson tries
      // its other factories. Subclasses are declined too, because the raw type must match exactly.
      if (type.getRawType() != HostLockCapability.class) return null;
      // A new reader and three new enum adapters are built on every call. The private constructors
      // of the enum adapters leave this class's own code as the only place that creates them.
      return (TypeAdapter<T>) new HostLockCapabilityTypeAdapter(new UnityVolumeTypeAdapter(),
          new UnityLanguageTypeAdapter(), new UnityOperatingModeTypeAdapter());
    }

    public static class HostLockCapabilityTypeAdapter extends TypeAdapter<HostLockCapability> {

      private final TypeAdapter<UnitySettings.Language> languageAdapter;
      private final TypeAdapter<UnitySettings.Volume> volumeAdapter;
      private final TypeAdapter<UnitySettings.OperatingMode> operatingModeAdapter;

      /**
       * The parameters come in the order volume, language, operating mode, unlike the fields.
       * Swapping two arguments fails to compile, because each adapter has its own type argument.
       */
      public HostLockCapabilityTypeAdapter(TypeAdapter<UnitySettings.Volume> volumeAdapter,
          TypeAdapter<UnitySettings.Language> languageAdapter,
          TypeAdapter<UnitySettings.OperatingMode> operatingModeAdapter) {

        this.volumeAdapter = volumeAdapter;
        this.languageAdapter = languageAdapter;
        this.operatingModeAdapter = operatingModeAdapter;
      }

      @Override public void write(JsonWriter out, HostLockCapability value) {
        // Not serializing anything
      }

      /**
       * Expects the reader at the start of an object. A repeated key overwrites the earlier value,
       * and unknown keys are skipped whole, nested values included. A wrong token type, such as a
       * string for insideLED or null for a text, makes nextBoolean or nextString throw
       * IllegalStateException and aborts the read.
       */
      @Override public HostLockCapability read(JsonReader in) throws IOException {
        in.beginObject();
        HostLockCapability h = new HostLockCapability();
        while (in.hasNext()) {
          String name = in.nextName();
          // Key names differ from field names: integratedKeypad fills hasKeypad, entryCodeSlots
          // fills usesKeyCodeSlots, wrongCode and shutdownTime fill the supports flags, and the
          // singular volume fills supportedVolumes.
          switch (name) {
            case "insideLED":
              setHasInsideLED(h, in.nextBoolean());
              break;
            case "languages":
              setSupportedLanguages(h, JsonCollections.readEnumSet(in, languageAdapter, UnitySettings.Language.class));
              break;
            case "wrongCode":
              setSupportsWrongCodeLimit(h, in.nextBoolean());
              break;
            case "shutdownTime":
              setSupportsShutdownTime(h, in.nextBoolean());
              break;
            case "volume":
              setSupportedVolumes(h, JsonCollections.readEnumSet(in, volumeAdapter, UnitySettings.Volume.class));
              break;
            case "oneTouch":
              setSupportsOneTouchLock(h, in.nextBoolean());
              break;
            case "hasModelNumber":
              setHasModelNumber(h, in.nextBoolean());
              break;
            case "hasSerialNumber":
              setHasSerialNumber(h, in.nextBoolean());
              break;
            case "integratedKeypad":
              setHasKeypad(h, in.nextBoolean());
              break;
            case "integratedDeadbolt":
              setHasIntegratedDeadbolt(h, in.nextBoolean());
              break;
            case "entryCodeSlots":
              setUsesKeyCodeSlots(h, in.nextBoolean());
              break;
            case "operatingModes":
              setOperatingModes(h, JsonCollections.readEnumSet(in, operatingModeAdapter, UnitySettings.OperatingMode.class));
              break;
            case "installInstructions":
              // installInstructions is a nested object whose unknown keys are skipped. endObject
              // must consume its closing brace before the outer loop calls nextName again.
              in.beginObject();
              while (in.hasNext()) {
                switch (in.nextName()) {
                  case "host":
                    setHostInstallInstructions(h, in.nextString());
                    break;
                  case "module":
                    setModuleInstallInstructions(h, in.nextString());
                    break;
                  case "magnet":
                    setMagnetInstallInstructions(h, in.nextString());
                    break;
                  default:
                    in.skipValue();
                }
              }
              in.endObject();
              break;
            default:
              in.skipValue();
          }
        }
        // Consumes the closing brace, so the caller's reader is left just past this object.
        in.endObject();
        return h;
      }
    }

    /**
     * Each enum adapter reads a JSON string, upper-cases it and passes it to valueOf, so the text
     * "abc" is looked up as the constant ABC. A name with no matching constant throws
     * IllegalArgumentException, and a non-string token makes nextString throw.
     */
    public static class UnityVolumeTypeAdapter extends TypeAdapter<UnitySettings.Volume> {

      private UnityVolumeTypeAdapter() {}

      @Override public @SuppressWarnings("ConstantConditions") UnitySettings.Volume read(JsonReader in)
          throws IOException {
        // Locale.ROOT keeps the upper-casing independent of the device locale, for example for the
        // letter i under Turkish case rules.
        return UnitySettings.Volume.valueOf(in.nextString().toUpperCase(Locale.ROOT));
      }

      @Override public void write(JsonWriter out, UnitySettings.Volume value) throws IOException {
        // Writes the constant name in upper case, the same form read looks up.
        out.value(value.name().toUpperCase());
      }
    }

    /**
     * Same read and write rules as the volume adapter, applied to Language constants.
     */
    public static class UnityLanguageTypeAdapter extends TypeAdapter<UnitySettings.Language> {

      private UnityLanguageTypeAdapter() {}

      @Override public @SuppressWarnings("ConstantConditions") UnitySettings.Language read(JsonReader in)
          throws IOException {
        return UnitySettings.Language.valueOf(in.nextString().toUpperCase(Locale.ROOT));
      }

      @Override public void write(JsonWriter out, UnitySettings.Language value) throws IOException {
        out.value(value.name().toUpperCase());
      }
    }

    public static class UnityOperatingModeTypeAdapter extends TypeAdapter<UnitySettings.OperatingMode> {

      private UnityOperatingModeTypeAdapter() {}

      @Override public @SuppressWarnings("ConstantConditions") UnitySettings.OperatingMode read(JsonReader in)
          throws IOException {
        return UnitySettings.OperatingMode.valueOf(in.nextString().toUpperCase(Locale.ROOT));
      }

      @Override public void write(JsonWriter out, UnitySettings.OperatingMode value) throws IOException {
        // Unlike the other two adapters, this one writes the lower-case name. read still accepts
        // that text, because it upper-cases before calling valueOf.
        out.value(value.name().toLowerCase());
      }
    }
  }
}
