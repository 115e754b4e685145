package unnamed

import kotlin.reflect.full.isSubclassOf

sealed class SealedState2 {

    object Idle : SealedState2()

    object Pending : SealedState2()

    object Active : SealedState2()

    object Expired : SealedState2()

    object Closed : SealedState2()

    companion object {
        /**
         * Takes each subclass's object instance; subclasses that are not objects give null and
         * filterIsInstance drops them.
         */
        val instances = SealedState2::class.sealedSubclasses
            .filter {
                it.isSubclassOf(SealedState2::class)
            }
            .map { it.objectInstance }
            .filterIsInstance<SealedState2>()
    }
}
