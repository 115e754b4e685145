/*
 * Describes the "UnitLocalization" cluster: a temperature-unit enum, a one-flag feature bitmap, an
 * attribute set and their codecs. Attributes.decode reads two optional enum fields and five
 * mandatory ones. It rebuilds attributeList from the fields it found instead of reading it.
 * Attributes.encode hands a MutableAttributes to that class's own codec, which writes only a
 * pending unit. Any other value gets every field written, and a strict writer skips optional
 * fields missing from attributeList. ImmutableAttributes holds decoded values, and
 * MutableAttributes layers one settable unit over a copy of them.
 */
package unnamed

import androidx.annotation.NonNull
import com.google.home.HomeException
import com.google.home.annotation.HomeExperimentalGenericApi

public object UnitLocalizationCluster {
  /**
   * Both codecs tag payloads with this id through readPairId and writePairId.
   */
  public val descriptor: ClusterId = ClusterId(45, "UnitLocalization")

  /**
   * Supported TemperatureUnit options.
   */
  public enum class TemperatureUnit(
    public override val value: ULong,
    public override val traitId: String = ClusterId(45).traitId(),
    public override val typeName: String = "TempUnitEnum",
  ) : TraitEnum {
    // Each constant's value is its raw number: 0, 1 and 2 for the units. UnknownValue sits at
    // ULong.MAX_VALUE. All constants share the default traitId and typeName.
    @NonNull
    Fahrenheit(0uL),

    @NonNull
    Celsius(1uL),

    @NonNull
    Kelvin(2uL),

    @NonNull
    UnknownValue(ULong.MAX_VALUE);

    public companion object {
      /**
       * Built from values(), so it covers all four constants, UnknownValue included. Every enum
       * field read or written in this file uses it.
       */
      public val Adapter: EnumAdapter<TemperatureUnit> = EnumAdapter(values())

      /**
       * The name must stay the same as typeName and the toDescription key "TempUnitEnum".
       */
      public val EnumDescriptor: EnumDescriptor = object : EnumDescriptor {
        public override val name: String = "TempUnitEnum"

        public override val elements: Map<FieldKey, FieldInfo> = FieldMaps.forEnum(entries)
      }
    }

    // Callers must opt in to HomeExperimentalGenericApi.
    @HomeExperimentalGenericApi
    public fun toDescription(): String = describeEnum(this, typeKey("TempUnitEnum"))
  }

  /** Feature flags for UnitLocalizationCluster. */
  public data class Feature(
    public val temperatureUnit: Boolean = false,
  ) : BitmapFeature(ClusterId(45).traitId(), "Feature") {
    /**
     * Only one bit is defined, and it carries the temperatureUnit flag.
     */
    public enum class FeatureBit(public override val value: ULong) : BitmapFlag {
      TemperatureUnit(1uL),
    }

    /**
     * Goes through CODEC.encode and then Bitmap.toRaw. An all-false Feature sets no bits.
     */
    public override fun rawValue(): Long = Bitmap.toRaw(CODEC.encode(this))

    public companion object {
      public val CODEC: BitmapCodec<Feature> = object : BitmapCodec<Feature> {
        // Writes only the TemperatureUnit bit. If a flag is added to Feature, both encode and
        // decode need a matching line.
        public override fun encode(`value`: Feature): Bitmap = MutableBitmap().apply {
          set(FeatureBit.TemperatureUnit.value, `value`.temperatureUnit)
        }

        // Reads only the TemperatureUnit bit; any other bits set in the bitmap are dropped.
        public override fun decode(`value`: Bitmap): Feature = Feature(
          temperatureUnit = `value`.get(FeatureBit.TemperatureUnit.value)
        )
      }

      // Built from FeatureBit.entries, so a new bit appears here without edits.
      public val DESCRIPTOR: BitmapDescriptor = object : BitmapDescriptor {
        public override val name: String = "Feature"

        public override val elements: Map<FieldKey, FieldInfo> =
            FieldMaps.forBitmap(FeatureBit.entries)
      }
    }
  }

  /** Cluster attribute set. */
  public interface Attributes : TagDescriptorSource {
    /** The temperature unit. */
    public val temperatureUnit: TemperatureUnit?

    /** A list of temperature units supported by this device. */
    public val supportedTemperatureUnits: List<TemperatureUnit>?

    /** Represents the generatedCommandList attribute. */
    @NonNull
    public val generatedCommandList: List<EndpointId>

    /** Represents the acceptedCommandList attribute. */
    @NonNull
    public val acceptedCommandList: List<EndpointId>

    /** Represents the attributeList attribute. */
    @NonNull
    public val attributeList: List<EndpointId>

    /** Represents the featureMap attribute. */
    @NonNull
    public val featureMap: Feature

    /** Represents the clusterRevision attribute. */
    public val clusterRevision: UnsignedShort

    @HomeExperimentalGenericApi
    public override val descriptor: Descriptor
      get() = UnitLocalizationTrait.Attribute.descriptor()

    @HomeExperimentalGenericApi
    public override fun readTag(tagId: UInt): Any? = when (tagId) {
      UnitLocalizationTrait.Attribute.temperatureUnit.tag -> temperatureUnit
      UnitLocalizationTrait.Attribute.supportedTemperatureUnits.tag -> supportedTemperatureUnits
      UnitLocalizationTrait.Attribute.generatedCommandList.tag -> generatedCommandList
      UnitLocalizationTrait.Attribute.acceptedCommandList.tag -> acceptedCommandList
      UnitLocalizationTrait.Attribute.attributeList.tag -> attributeList
      UnitLocalizationTrait.Attribute.featureMap.tag -> featureMap
      UnitLocalizationTrait.Attribute.clusterRevision.tag -> clusterRevision
      else -> null
    }

    public companion object : Codec<Attributes> {
      public override fun decode(@NonNull reader: PayloadSerializer): Attributes {
        // Consumes the cluster pair id before the struct, mirroring writePairId in encode.
        reader.readPairId(UnitLocalizationCluster.descriptor)

        val fields = reader.beginStruct()

        // Collects, in ascending id order, the ids of the attributes this payload supplied. The
        // result becomes attributeList.
        val supportedAttributeIds = mutableListOf<EndpointId>()

        val temperatureUnitField =
            fields.enumField(TemperatureUnit.Adapter).readOptional(0, "TemperatureUnit")
        // Id 0 is recorded only if the field is present and non-null. A present null leaves it
        // out, and temperatureUnit stays null.
        if (temperatureUnitField.isPresent() && temperatureUnitField.value != null) {
          supportedAttributeIds.add(EndpointId(0))
        }
        val temperatureUnit = temperatureUnitField.valueOrNull() as TemperatureUnit?

        val supportedTemperatureUnitsField =
            fields.enumField(TemperatureUnit.Adapter).readOptionalList(1, "SupportedTemperatureUnits")
        // Same rule for the supported-units list under id 1.
        if (supportedTemperatureUnitsField.isPresent() && supportedTemperatureUnitsField.value != null) {
          supportedAttributeIds.add(EndpointId(1))
        }
        @Suppress("UNCHECKED_CAST")
        val supportedTemperatureUnits =
            supportedTemperatureUnitsField.valueOrNull() as List<TemperatureUnit>?

        val generatedCommandList = fields.endpointIdField().readList(65528, "GeneratedCommandList")
        // The mandatory ids are recorded after each read, so they appear in every decoded
        // attributeList.
        supportedAttributeIds.add(EndpointId(65528))

        val acceptedCommandList = fields.endpointIdField().readList(65529, "AcceptedCommandList")
        supportedAttributeIds.add(EndpointId(65529))

        // The attribute list is not read; it is built from the attributes found above.
        supportedAttributeIds.add(EndpointId(65531))

        // The bitmap is turned into a Feature by Feature.CODEC.decode.
        val featureMap = fields.bitmapField(Feature.CODEC).read(65532, "FeatureMap") as Feature
        supportedAttributeIds.add(EndpointId(65532))

        val clusterRevision =
            fields.unsignedShortField().read(65533, "ClusterRevision") as UnsignedShort
        supportedAttributeIds.add(EndpointId(65533))

        // Example: a payload with unit Celsius and no supported list gives attributeList [0,
        // 65528, 65529, 65531, 65532, 65533].
        return ImmutableAttributes(
          temperatureUnit = temperatureUnit,
          supportedTemperatureUnits = supportedTemperatureUnits,
          generatedCommandList = generatedCommandList,
          acceptedCommandList = acceptedCommandList,
          attributeList = supportedAttributeIds,
          featureMap = featureMap,
          clusterRevision = clusterRevision,
        )
      }

      public override fun encode(@NonNull writer: TypedValueWriter,
          @NonNull `value`: Attributes) {
        // A mutable value skips the full write below. Only its pending unit goes out.
        if (`value` is MutableAttributes) return MutableAttributes.encode(writer, `value`)

        writer.writePairId(UnitLocalizationCluster.descriptor)

        // A non-strict writer writes the optional fields even when attributeList lacks them,
        // possibly as null. A strict writer writes them only when listed.
        if (!writer.isStrict() || `value`.attributeList.contains(EndpointId(0))
        ) writer.enumField(TemperatureUnit.Adapter).write(0, `value`.temperatureUnit)

        if (!writer.isStrict() || `value`.attributeList.contains(EndpointId(1))
        )
            writer.enumField(TemperatureUnit.Adapter).writeList(1, `value`.supportedTemperatureUnits)

        // The mandatory lists, bitmap and revision are written unconditionally. This includes
        // attributeList, which decode ignores when read back.
        writer.endpointIdField().writeList(65528, `value`.generatedCommandList)

        writer.endpointIdField().writeList(65529, `value`.acceptedCommandList)

        writer.endpointIdField().writeList(65531, `value`.attributeList)

        writer.bitmapField(
            Feature.CODEC).write(65532, `value`.featureMap)

        writer.unsignedShortField().write(65533, `value`.clusterRevision)
      }
    }
  }

  /**
   * Declared open so MutableAttributes can override temperatureUnit.
   */
  public open class ImmutableAttributes(
    override val temperatureUnit: TemperatureUnit?,
    override val supportedTemperatureUnits: List<TemperatureUnit>?,
    @NonNull
    override val generatedCommandList: List<EndpointId>,
    @NonNull
    override val acceptedCommandList: List<EndpointId>,
    @NonNull
    override val attributeList: List<EndpointId>,
    @NonNull
    override val featureMap: Feature,
    override val clusterRevision: UnsignedShort,
  ) : Attributes {
    public companion object {
      private val adapter: Attributes.Companion = Attributes
    }

    /**
     * Compares field by field against any Attributes implementation, with lists compared by
     * content.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (other !is Attributes) return false

      if (temperatureUnit != other.temperatureUnit) return false

      if (supportedTemperatureUnits != other.supportedTemperatureUnits) return false

      if (generatedCommandList != other.generatedCommandList) return false

      if (acceptedCommandList != other.acceptedCommandList) return false

      if (attributeList != other.attributeList) return false

      if (featureMap != other.featureMap) return false

      return clusterRevision == other.clusterRevision
    }

    /**
     * Folds the same seven fields that equals compares, with multiplier 31 and nulls counted as 0,
     * so equal values hash alike.
     */
    public override fun hashCode(): Int {
      var result = 1
      result = 31 * result + (temperatureUnit?.hashCode() ?: 0)
      result = 31 * result + (supportedTemperatureUnits?.hashCode() ?: 0)
      result = 31 * result + generatedCommandList.hashCode()
      result = 31 * result + acceptedCommandList.hashCode()
      result = 31 * result + attributeList.hashCode()
      result = 31 * result + featureMap.hashCode()
      result = 31 * result + clusterRevision.hashCode()
      return result
    }

    /**
     * Labeled with the cluster name, not the class name.
     */
    public override fun toString(): String =
        "UnitLocalization(temperatureUnit=$temperatureUnit, " +
            "supportedTemperatureUnits=$supportedTemperatureUnits, " +
            "generatedCommandList=$generatedCommandList, " +
            "acceptedCommandList=$acceptedCommandList, " +
            "attributeList=$attributeList, " +
            "featureMap=$featureMap, " +
            "clusterRevision=$clusterRevision)"
  }

  /** Mutable Attributes for unit localization */
  public class MutableAttributes(
    attributes: Attributes,
  ) : ImmutableAttributes(
        temperatureUnit = attributes.temperatureUnit,
        supportedTemperatureUnits = attributes.supportedTemperatureUnits,
        generatedCommandList = attributes.generatedCommandList,
        acceptedCommandList = attributes.acceptedCommandList,
        attributeList = attributes.attributeList,
        featureMap = attributes.featureMap,
        clusterRevision = attributes.clusterRevision,
    ) {
    public companion object : Codec<MutableAttributes> {
      /**
       * Reuses Attributes.decode and wraps the result. No unit change is pending after decoding.
       */
      public override fun decode(@NonNull reader: PayloadSerializer): MutableAttributes =
          MutableAttributes(Attributes.decode(reader))

      public override fun encode(
        @NonNull writer: TypedValueWriter,
        @NonNull `value`: MutableAttributes,
      ) {
        // Writes the pair id, then field 0 only if a unit is pending. With nothing set, the
        // payload holds just the pair id.
        writer.writePairId(UnitLocalizationCluster.descriptor)

        // Only a changed temperature unit is written.
        if (`value`.mutableTemperatureUnit != null) {
          // A strict writer refuses the change when the source attributeList lacks id 0, meaning
          // the decoded payload never supplied a unit.
          if (writer.isStrict() && !`value`.attributeList.contains(EndpointId(0))) {
            throw HomeException.o("temperatureUnit")
          }
          writer.enumField(TemperatureUnit.Adapter).write(0, `value`.mutableTemperatureUnit)
        }
      }
    }

    /**
     * Null means no pending change.
     */
    private var _mutableTemperatureUnit: TemperatureUnit? = null

    /**
     * Setting null clears the pending change. temperatureUnit then falls back to the copied value,
     * and encode writes no field 0.
     */
    public var mutableTemperatureUnit: TemperatureUnit?
      get() = _mutableTemperatureUnit

      set(`value`) {
        _mutableTemperatureUnit = `value`
      }

    // A set value takes precedence over the one copied from the source attributes.
    public override val temperatureUnit: TemperatureUnit?
      get() = _mutableTemperatureUnit ?: super.temperatureUnit

    /**
     * Accepts only MutableAttributes. super.equals reads the overridden temperatureUnit on both
     * sides, so a pending unit counts. Two copies of the same source differ once one has Celsius
     * set and the other does not.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (other !is MutableAttributes) return false

      return super.equals(other)
    }

    /**
     * The wrapped text also shows the pending unit, because super.toString reads the overridden
     * temperatureUnit.
     */
    public override fun toString(): String = "UnitLocalization.MutableAttributes(${super.toString()})"
  }
}
