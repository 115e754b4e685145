/*
 * Turns a subscription request for one trait of a component into a flow of that component's
 * events, which the view model supplies. Two checks run first, in order: a trait with no events
 * yields an empty flow, and a trait the component does not support is logged, then rejected under
 * strict config or else answered with an empty flow.
 */
package unnamed

import com.google.home.Event
import com.google.home.HomeException

class ComponentEventSubscriber(
    val objectData: ObjectData,
    private val eventController: WifiComponentViewModel,
    private val homeConfig: HomeConfig,
) : EventSubscriber {

    /**
     * Read once at construction; a null result makes every trait count as unavailable.
     */
    private val deviceTraits = ObjectAttributes.EMPTY.fromObjectData(objectData)

    private fun isTraitAvailable(trait: FactoryRegistry<*>): Boolean {
        return deviceTraits?.supportedTraits?.contains(trait.factory.traitId) ?: false
    }

    override fun <T : ConnectivityContainer> subscribe(trait: FactoryRegistry<T>): Flow<Event> {
        if (trait.factory.events.isEmpty()) {
            AppLogger.get().info().log("Trait does not have any events: %s", trait.factory.traitId)

            return emptyFlow()
        }

        if (!isTraitAvailable(trait)) {
            AppLogger.get().warning().log("Trait is not available for event subscription: %s", trait.factory.traitId)

            if (homeConfig.isStrict()) {
                throw HomeException.a.q(
                    HomeException.s,
                    "Trait is not available for event subscription: ${trait.factory.traitId}"
                )
            }

            return emptyFlow()
        }

        AppLogger.get().debug().log(
            "Subscribing all events on component %s on trait %s",
            objectData.id, trait.factory.traitId
        )

        return eventController.observeComponent(objectData.id, trait)
    }
}
