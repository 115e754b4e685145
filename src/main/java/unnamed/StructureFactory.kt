package unnamed

import com.google.home.HomeException

public class StructureFactory {
 public fun createStructure(structureData: StructureData, homeManager: HomeManager): Structure {
   // The structure trait is required; fail if it cannot be read from the data
   val structureTrait = StructureTrait.fromData(structureData) as StructureTrait?
     ?: throw HomeException.a.o(HomeException.s, "Trait data for home.internal.traits.StructureTrait is invalid")
   // A missing members trait is allowed, unlike the structure trait.
   val membersTrait = StructureMembersTrait.fromData(structureData) as StructureMembersTrait?
   val name = structureTrait.name
   val id = Id(structureData.id)
   // Throws ClassCastException unless homeManager is a HomeManagerImpl.
   val manager = homeManager as HomeManagerImpl
   // Member ids and member details are optional and default to empty
   val memberIds = membersTrait?.memberIds?.map { Id(it) } ?: emptyList()
   // If two keys give equal Ids, toMap keeps the later entry.
   val members = membersTrait?.members
     ?.map { (key, value) -> Id(key) to MemberConverter.convert(value) }
     ?.toMap()
     ?: emptyMap()
   // Return new structure object
   return HomeStructure(name, id, manager, memberIds, structureData, members)
 }
}
