/*
 * Wraps a room's id and trait, reading the name and structure id once at construction so that
 * equality, hashing and the string form all compare rooms by name, id and structure id.
 */
package unnamed

class Room2(id: Id, roomTrait: RoomTrait, homeManager: HomeManagerImpl) : MatterTypes.Room {
    private val roomHandle = HomeEntityRef(homeManager, id)
    private val roomId = id
    private val roomTrait = roomTrait
    private val homeManager = homeManager
    /**
     * A missing name becomes the empty string, so rooms without names compare equal on that field.
     */
    private val name = roomTrait.getName() ?: ""
    /**
     * Construction throws NullPointerException when the trait has no structure id.
     */
    private val structureId = Id(roomTrait.getStructureId()!!)

    override fun equals(other: Any?): Boolean {
        if (other is Room2) {
            return name == other.name && roomId == other.roomId && structureId == other.structureId
        }
        return false
    }

    override fun getRoomId(): Id {
        return roomId
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + roomId.hashCode()
        result = 31 * result + structureId.hashCode()
        return result
    }

    override fun toString(): String {
        return "Room(name = $name, id=$roomId, structureId=$structureId)"
    }
}
