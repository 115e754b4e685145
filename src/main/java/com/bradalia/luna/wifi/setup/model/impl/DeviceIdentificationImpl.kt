/*
 * Wraps a ConnectedDevice and finds its Lock through an injected LockRepository, using the device
 * address as the lock id. The init block injects the repository from the app component. Because of
 * this, every instance has the repository set before lock is read, including instances rebuilt
 * from a Parcel. Only the connected device is written to the parcel, and the repository is
 * injected again on the receiving side.
 */
package com.bradalia.luna.wifi.setup.model.impl

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.model.Lock
import com.bradalia.luna.wifi.setup.model.intf.DeviceIdentification
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.LockRepository

/**
 * Identifies the connected device, and resolves the lock it belongs to.
 */
data class DeviceIdentificationImpl(override val connectedDevice: ConnectedDevice) : DeviceIdentification, Parcelable {

    /**
     * This field is never written to the parcel. The init block sets it, so reading lock before
     * injection would throw UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mLockRepository: LockRepository

    override val lock: Lock?
        get() {
            // With no address there is no lookup and lock is null. Otherwise the repository is
            // queried again on every read, because the result is not cached.
            val address = connectedDevice.address
            return if (address != null) {
                mLockRepository.loadLockById(address)
            } else {
                null
            }
        }

    init {
        AppComponent.getInstance().inject(this)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectedDevice, flags)
    }

    private class DeviceIdentificationCreator : Parcelable.Creator<DeviceIdentificationImpl> {
        override fun createFromParcel(source: Parcel) =
            DeviceIdentificationImpl(source.readParcelable<ConnectedDevice>(DeviceIdentificationImpl::class.java.classLoader)!!)

        override fun newArray(size: Int) = arrayOfNulls<DeviceIdentificationImpl?>(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DeviceIdentificationImpl> = DeviceIdentificationCreator()
    }
}
