/*
 * Registers only the room trait from the room data, throws a HomeException if it cannot be read,
 * and otherwise builds a Room2 from the id, trait and manager.
 */
package unnamed

import com.google.home.HomeException

/**
 * Creates [Room2] instances from room data together with their [RoomTrait].
 */
internal class RoomTraitFactory {
  fun createRoomTrait(
    roomData: ObjectData,
    homeManager: HomeManagerImpl,
  ): uve {
    val traitRegistry =
      TraitRegistry(
        roomData,
        homeManager.interactionClientProvider,
        setOf(RoomTrait),
      )

    // A null trait means the data held no usable RoomTrait.
    val roomTrait = traitRegistry.getTrait(RoomTrait)
      ?: throw HomeException.a.o(
        "Trait data for home.internal.traits.RoomTrait is invalid",
      )

    return Room2(
      id = Id(roomData.id),
      roomTrait,
      homeManager,
    )
  }
}
