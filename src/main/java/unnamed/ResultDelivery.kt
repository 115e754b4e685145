/*
 * Delivers a loaded item to a DrawableListener on the main thread: a drawable result goes to
 * onSuccess and an error result goes to onError. The factory builds one delivery per call, and all
 * factory instances compare equal.
 */
package unnamed

class ResultDelivery(
        private val target: DrawableListener,
        private val result: ItemDescriptor
) : MainThreadCallback {

    /**
     * Any other ItemDescriptor type is dropped without calling the listener.
     */
    override fun onMainThread() {
        if (result is DrawableResultImage) {
            target.onSuccess(result.drawable)
        }
        else if (result is ErrorResult) {
            target.onError(result.icon)
        }
    }

    class ResultDeliveryFactory : MainThreadCallback.Factory {
        override fun create(target: DrawableListener, result: ItemDescriptor): MainThreadCallback {
            return ResultDelivery(target, result)
        }

        override fun equals(other: Any?): Boolean = other is ResultDeliveryFactory

        override fun hashCode(): Int = ResultDeliveryFactory::class.java.hashCode()
    }
}
