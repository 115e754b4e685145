/*
 * Reads the parent-device trait from its string form and returns attributes holding only the
 * parent's device object id.
 */
package unnamed

class ParentDeviceTraitParser : TraitParser {
    override fun getTraitName(): String {
        return "home.internal.traits.ParentDeviceTrait"
    }

    override fun parse(proto: String): AttributeSource {
        val parentTrait = ParentDeviceTrait.parseFrom(TraitJsonParser.toByteArray(proto))
        return Attributes(parentTrait.deviceObjectId)
    }
}
