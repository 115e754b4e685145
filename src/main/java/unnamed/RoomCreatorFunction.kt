/*
 * Binds a ProjectRepository as the receiver of createRoomInController, so calling invoke with
 * ObjectData creates a Room through that repository.
 */
package unnamed

import com.google.home.Room

class RoomCreatorFunction(repository: ProjectRepository) : FunctionReferenceImpl(
  1,
  repository,
  ProjectRepository::class.java,
  "createRoomInController",
  "createRoomInController(Lcom/google/nest/platform/mesh/serialization/ObjectData;)Lcom/google/home/Room;",
  0,
), Function1<ObjectData, Room> {

  override fun invoke(p0: ObjectData): Room {
    return (receiver as ProjectRepository).createRoomInController(p0)
  }
}
