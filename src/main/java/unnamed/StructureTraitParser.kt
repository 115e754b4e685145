package unnamed

import com.google.protobuf.InvalidProtocolBufferException as zzbbk

/** StructureTraitParser parses a serialized structure proto into its [NameAttributes].  */
class StructureTraitParser() : TraitParser {
  public override final fun getTraitName(): String = "home.internal.traits.StructureTrait"

  /**
   * The string is decoded before proto parsing, and only the structure's name is kept.
   */
  @Throws(zzbbk::class)
  public override fun parse(proto: String): AttributeSource =
    StructureProto.parseFrom(ProtoStrings.decode(proto)).let { NameAttributes(it.name) }
}
