package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

public open class CoroutineUtils2 : CoroutineIntrinsics() {
    companion object {

        /** Marker value returned by a suspending function that has suspended. */
        @JvmStatic
        public fun coroutineSuspended(): Any = COROUTINE_SUSPENDED
    }
}
