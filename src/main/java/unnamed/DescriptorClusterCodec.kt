/*
 * Converts Descriptor cluster attributes to and from TLV. read decodes each field by its attribute
 * id and records in an attribute list which ids were present. write follows the same order and,
 * when the writer is packed, emits optional fields only if their ids are in that list. decode only
 * delegates to read.
 */
package unnamed

import com.google.home.matter.serialization.RequiredFieldException
import java.io.IOException

/**
 * Reads and writes the attributes of the Descriptor cluster.
 */
public object DescriptorClusterCodec : TlvCodec<DescriptorAttributes> {

  @JvmStatic
  @Throws(RequiredFieldException::class, IOException::class)
  public fun read(reader: TlvReader): DescriptorAttributes {
    // Starts from the Descriptor cluster's pair id, matching writePairId in write.
    readPairId(reader, Descriptor.id)
    // Ids 0 and 4 hold struct lists, so their decoders are registered for the payload.
    val attributes = reader.readPayload(mapOf(0u to DeviceTypeStruct, 4u to SemanticTagStruct))
    // IDs of the attributes found in the payload
    val attributeList = ArrayList<UInt>()

    val deviceTypeListField =
      attributes.StructField({ DeviceTypeStruct.decode(it) }, DeviceTypeStruct::class)
        .optionalList(0u, "DeviceTypeList")
    // An id counts as present only when the field exists and its value is non-null; for example,
    // an absent ServerList leaves 1 out of attributeList.
    if (deviceTypeListField.isPresent() && deviceTypeListField.value != null) {
      attributeList.add(0u)
    }
    val deviceTypeList = deviceTypeListField.getOrNull()

    val serverListField = attributes.uint().optionalList(1u, "ServerList")
    if (serverListField.isPresent() && serverListField.value != null) {
      attributeList.add(1u)
    }
    val serverList = serverListField.getOrNull()

    val clientListField = attributes.uint().optionalList(2u, "ClientList")
    if (clientListField.isPresent() && clientListField.value != null) {
      attributeList.add(2u)
    }
    val clientList = clientListField.getOrNull()

    val partsListField = attributes.ushort().optionalList(3u, "PartsList")
    if (partsListField.isPresent() && partsListField.value != null) {
      attributeList.add(3u)
    }
    val partsList = partsListField.getOrNull()

    val tagListField =
      attributes.StructField({ SemanticTagStruct.decode(it) }, SemanticTagStruct::class)
        .optionalList(4u, "TagList")
    if (tagListField.isPresent() && tagListField.value != null) {
      attributeList.add(4u)
    }
    val tagList = tagListField.getOrNull()

    val endpointUniqueIdField = attributes.string().optionalValue(5u, "EndpointUniqueId")
    if (endpointUniqueIdField.isPresent() && endpointUniqueIdField.value != null) {
      attributeList.add(5u)
    }
    val endpointUniqueId = endpointUniqueIdField.getOrNull()

    // Ids 65528 and above are required, so each is added to attributeList without a presence
    // check.
    val generatedCommandList = attributes.uint().requireList(65528u, "GeneratedCommandList")
    attributeList.add(65528u)
    val acceptedCommandList = attributes.uint().requireList(65529u, "AcceptedCommandList")
    attributeList.add(65529u)
    // Id 65531 is the attribute list itself; it is recorded as present even though it is built
    // here rather than read.
    attributeList.add(65531u)
    val featureMap = attributes.bitmap(DescriptorFeature.codec()).requireValue(65532u, "FeatureMap")
    attributeList.add(65532u)
    val clusterRevision: UShort = attributes.ushort().requireValue(65533u, "ClusterRevision")
    attributeList.add(65533u)

    return DescriptorAttributesImpl(
      deviceTypeList,
      serverList,
      clientList,
      partsList,
      tagList,
      endpointUniqueId,
      generatedCommandList,
      acceptedCommandList,
      attributeList,
      featureMap,
      clusterRevision,
    )
  }

  @Throws(RequiredFieldException::class, IOException::class)
  public override fun decode(reader: TlvReader): DescriptorAttributes = read(reader)

  public override fun write(writer: TlvWriter, value: DescriptorAttributes) {
    writePairId(writer, Descriptor.id)
    // Unpacked writers emit every optional field, null or not; packed writers skip ids missing
    // from attributeList, so a value read without PartsList omits id 3.
    if (!writer.isPacked() || value.attributeList.contains(0u))
      writer
        .struct(DeviceTypeStruct)
        .writeList(0u, value.deviceTypeList)
    if (!writer.isPacked() || value.attributeList.contains(1u))
      writer.uint().writeList(1u, value.serverList)
    if (!writer.isPacked() || value.attributeList.contains(2u))
      writer.uint().writeList(2u, value.clientList)
    if (!writer.isPacked() || value.attributeList.contains(3u))
      writer
        .ushort()
        .writeList(3u, value.partsList)
    if (!writer.isPacked() || value.attributeList.contains(4u))
      writer
        .struct(SemanticTagStruct)
        .writeList(4u, value.tagList)
    if (!writer.isPacked() || value.attributeList.contains(5u))
      writer.getString().write(5u, value.endpointUniqueId)
    // Required fields are written regardless of packing, in the same id order as read.
    writer.uint().writeList(65528u, value.generatedCommandList)
    writer.uint().writeList(65529u, value.acceptedCommandList)
    // The attribute list is written under its own id 65531.
    writer.uint().writeList(65531u, value.attributeList)
    writer.bitmap(DescriptorFeature.codec()).write(65532u, value.featureMap)
    writer.ushort().write(65533u, value.clusterRevision)
  }
}
