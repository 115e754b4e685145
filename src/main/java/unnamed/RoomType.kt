/*
 * Describes the Room type by a name taken from an Id, with no properties, shared through a
 * companion factory holder.
 */
package unnamed

class RoomType {

    object RoomTypeDescriptor : Descriptor2<RoomType> {

        val typeName : String = Id("home.internal.types.Room").value

        override val name: String
            get() = typeName

        val properties: List<FactoryRegistry2<*>> = listOf()
    }

    companion object : FactoryHolder<RoomType>(RoomTypeDescriptor)
}
