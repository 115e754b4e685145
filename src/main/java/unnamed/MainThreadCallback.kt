/*
 * Declares a callback that runs on the main thread, and a factory that builds one from a
 * DrawableListener and an ItemDescriptor, with ResultDeliveryFactory as the default.
 */
package unnamed

import androidx.annotation.MainThread

    fun interface MainThreadCallback {
        @MainThread
        fun onMainThread()

        fun interface Factory {
               fun create(target: DrawableListener, result: ItemDescriptor): MainThreadCallback

            object Default

            companion object {
                val DEFAULT = Default

                val FACTORY: Factory = ResultDeliveryFactory()

            }
        }
    }
