/*
 * Models the attributes of cluster 43 and converts them to and from payloads. The interface's
 * serializer reads a message into an immutable LocalizationConfiguration, building attributeList
 * from the tags it actually found, and writes a value back field by field. For a
 * MutableLocalizationConfiguration, writing is handed to the subclass's own serializer, which
 * emits only an overridden active locale. readTag and descriptor give access to fields by tag, and
 * the mutable subclass lets a caller override activeLocale on top of values it was built from.
 */
package unnamed

import com.google.home.HomeException
import com.google.home.annotation.HomeExperimentalGenericApi

object LocalizationConfigs {
  /**
   * Passed to the reader before fields are read and written as the cluster header by both
   * serializers.
   */
  public val clusterInfo: ClusterId = ClusterId(43u, "LocalizationConfiguration")

  /**
   * The two locale fields may be null because they are optional in the payload; the other fields
   * are always set in a read result.
   */
  public interface LocalizationAttributes : TagDescriptorSource {
    public val activeLocale: String?

    public val supportedLocales: List<String>?

    public val generatedCommandList: List<UInt>

    public val acceptedCommandList: List<UInt>

    public val attributeList: List<UInt>

    public val featureMap: UInt

    public val clusterRevision: UShort

    // read rebuilds attributeList itself instead of reading tag 65531; write emits the fields in
    // ascending tag order.
    public companion object LocalizationAttributesSerializer : Codec<LocalizationAttributes> {
      override fun read(reader: PayloadSerializer): LocalizationAttributes {
        reader.writePairId(clusterInfo)
        val vm = reader.readMessageFields()

        // Collects the tags actually found and becomes the result's attributeList, so a later
        // packed write emits only the optional fields recorded here.
        val availWriteAttrs = mutableListOf<UInt>()

        // An optional field counts only if sent and non-null: ActiveLocale sent as null leaves 0u
        // out of the list and activeLocale null.
        val activeLocaleOpt = vm.string.optionalField(0, "ActiveLocale")
        if (activeLocaleOpt.isPresent && activeLocaleOpt.value != null) {
          availWriteAttrs.add(0u)
        }
        val activeLocale = activeLocaleOpt.orNull
        val supportedLocalesOpt = vm.string.optionalListField(1, "SupportedLocales")
        if (supportedLocalesOpt.isPresent && supportedLocalesOpt.value != null) {
          availWriteAttrs.add(1u)
        }
        val supportedLocales = supportedLocalesOpt.orNull
        // The command lists and the two required fields always add their tags, whatever the
        // payload held.
        val generatedCommandList = vm.tag.list(65528, "GeneratedCommandList")
        availWriteAttrs.add(65528u)
        val acceptedCommandList = vm.tag.list(65529, "AcceptedCommandList")
        availWriteAttrs.add(65529u)
        // 65531 is recorded without being read, since this list is itself the attribute list; e.g.
        // a payload with ActiveLocale but no SupportedLocales gives [0, 65528, 65529, 65531,
        // 65532, 65533].
        availWriteAttrs.add(65531u)
        // Required here, unlike the two locale fields, with the name passed to the required
        // accessor.
        val featureMap: UInt = vm.tag.required(65532, "FeatureMap")
        availWriteAttrs.add(65532u)
        val clusterRevision: UShort = vm.lengthPrefixed.required(65533, "ClusterRevision")
        availWriteAttrs.add(65533u)

        // The collected tag list goes into the attributeList slot, in fifth position.
        return LocalizationConfiguration(
          activeLocale,
          supportedLocales,
          generatedCommandList,
          acceptedCommandList,
          availWriteAttrs,
          featureMap,
          clusterRevision,
        )
      }

      override fun write(writer: TypedValueWriter, value: LocalizationAttributes) {
        // A mutable instance takes a separate path that writes only its override, so none of the
        // fields below are written for it.
        if (value is LocalizationConfiguration.MutableLocalizationConfiguration) {
          LocalizationConfiguration.MutableLocalizationConfiguration.MutableLocalizationConfigurationSerializer.write(
            writer,
            value,
          )
          return
        }

        writer.writeClusterHeader(clusterInfo)

        // Unpacked, both locale fields are always written, nulls included; packed, each is written
        // only if its tag is in attributeList, e.g. a read result lacking SupportedLocales writes
        // ActiveLocale alone.
        if (
          !writer.isPacked ||
            value.attributeList.contains(0u)
        ) {
          writer.string.d(0, value.activeLocale)
        }
        if (
          !writer.isPacked ||
            value.attributeList.contains(1u)
        ) {
          writer.string.b(1, value.supportedLocales)
        }
        // From here every field is written unconditionally, including attributeList under 65531.
        writer.tag.b(65528, value.generatedCommandList)

        writer.tag.b(65529, value.acceptedCommandList)

        writer.tag.b(65531, value.attributeList)

        writer.tag.d(65532, value.featureMap)

        writer.lengthPrefixed.d(65533, value.clusterRevision)
      }
    }

    // Maps a tag to its property; an unknown tag gives null, the same as an absent locale field,
    // so callers cannot tell the two apart.
    @HomeExperimentalGenericApi
    override fun readTag(fieldTag: UInt): Any? {
      return when (fieldTag) {
        LocalizationFields.Tags.activeLocale.tag -> this.activeLocale
        LocalizationFields.Tags.supportedLocales.tag -> this.supportedLocales
        LocalizationFields.Tags.generatedCommandList.tag -> this.generatedCommandList
        LocalizationFields.Tags.acceptedCommandList.tag -> this.acceptedCommandList
        LocalizationFields.Tags.attributeList.tag -> this.attributeList
        LocalizationFields.Tags.featureMap.tag -> this.featureMap
        LocalizationFields.Tags.clusterRevision.tag ->
          this.clusterRevision
        else -> null
      }
    }

    // Field descriptions for tag-based access, taken from LocalizationFields.Tags.
    @HomeExperimentalGenericApi
    override val descriptor: Descriptor
      get() = LocalizationFields.Tags.descriptor
  }

  /**
   * Plain value holder; it is open so the mutable subclass can override activeLocale.
   */
  public open class LocalizationConfiguration(
    override val activeLocale: String?,
    override val supportedLocales: List<String>?,
    override val generatedCommandList: List<UInt>,
    override val acceptedCommandList: List<UInt>,
    override val attributeList: List<UInt>,
    override val featureMap: UInt,
    override val clusterRevision: UShort,
  ) : LocalizationAttributes {

    public companion object {
      /**
       * Lets callers reach the interface's serializer from this class too.
       */
      public val SERIALIZER2 = LocalizationAttributes.LocalizationAttributesSerializer
    }

    /**
     * Accepts any LocalizationAttributes implementation and compares all seven fields through
     * their getters, so a subclass's overridden activeLocale takes part.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is LocalizationAttributes) return false

      if (activeLocale != other.activeLocale) return false
      if (supportedLocales != other.supportedLocales) return false
      if (generatedCommandList != other.generatedCommandList) return false
      if (acceptedCommandList != other.acceptedCommandList) return false
      if (attributeList != other.attributeList) return false
      if (featureMap != other.featureMap) return false
      if (clusterRevision != other.clusterRevision) return false

      return true
    }

    /**
     * Combines the same seven fields as equals, starting at 1 with multiplier 31; a null locale
     * field contributes 0 through Kotlin's nullable hashCode.
     */
    override fun hashCode(): Int {
      var result = 1
      result = 31 * result + activeLocale.hashCode()
      result = 31 * result + supportedLocales.hashCode()
      result = 31 * result + generatedCommandList.hashCode()
      result = 31 * result + acceptedCommandList.hashCode()
      result = 31 * result + attributeList.hashCode()
      result = 31 * result + featureMap.hashCode()
      result = 31 * result + clusterRevision.hashCode()
      return result
    }

    override fun toString(): String {
      return "LocalizationConfiguration(" +
        "activeLocale=${activeLocale.toString()}, " +
        "supportedLocales=${supportedLocales.toString()}, " +
        "generatedCommandList=${generatedCommandList.toString()}, " +
        "acceptedCommandList=${acceptedCommandList.toString()}, " +
        "attributeList=${attributeList.toString()}, " +
        "featureMap=${featureMap.toString()}, " +
        "clusterRevision=${clusterRevision.toString()}" +
        ")"
    }

    /**
     * Takes each attribute value from the given instance once, at construction.
     */
    public class MutableLocalizationConfiguration(attributes: LocalizationAttributes) :
      LocalizationConfiguration(
        attributes.activeLocale,
        attributes.supportedLocales,
        attributes.generatedCommandList,
        attributes.acceptedCommandList,
        attributes.attributeList,
        attributes.featureMap,
        attributes.clusterRevision,
      ) {
      /**
       * Null means no override; a non-null value changes what activeLocale returns and is the only
       * value the mutable serializer writes.
       */
      public var activeLocaleOverride: String? = null
        public set

      /**
       * Falls back to the value taken at construction, so an override cannot bring activeLocale
       * back to null.
       */
      override val activeLocale: String?
        get() = activeLocaleOverride ?: super.activeLocale

      /**
       * Equal only to another mutable instance, then compared field by field using the effective
       * activeLocale.
       */
      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MutableLocalizationConfiguration) return false

        return super.equals(other)
      }

      override fun toString(): String {
        return "LocalizationConfiguration.MutableAttributes(${super.toString()})"
      }

      /** Writes only the overridden attributes of a [MutableLocalizationConfiguration]. */
      public companion object MutableLocalizationConfigurationSerializer :
        Codec<MutableLocalizationConfiguration> {
        /**
         * Reads through the interface's serializer, so the result starts with no override.
         */
        override fun read(reader: PayloadSerializer): MutableLocalizationConfiguration {
          return MutableLocalizationConfiguration(
            LocalizationAttributes.LocalizationAttributesSerializer.read(reader)
          )
        }

        /**
         * Writes the header and then activeLocale only when overridden; without an override the
         * payload holds the header alone.
         */
        override fun write(writer: TypedValueWriter, value: MutableLocalizationConfiguration) {
          writer.writeClusterHeader(clusterInfo)

          value.activeLocaleOverride?.let {
            // Packed, an override of an attribute absent from attributeList throws an exception
            // naming activeLocale and is not written.
            if (
              writer.isPacked &&
                !value.attributeList.contains(0u)
            ) {
              throw HomeException.o("activeLocale")
            }
            writer.string.d(0, it)
          }
        }
      }
    }
  }
}
