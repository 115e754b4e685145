// Stand-in for the Google Home APIs' device implementation (com.google.home, which no registry serves): the type
// that the copied device-list filters FilteredDeviceCollector and DeviceFilterCollector (outside the build, see README)
// cast to, filtering on its two flags g() and i(). The SDK implements it; nothing of the app calls it.
package com.google.home.internal.impl

import com.google.home.HomeDevice

abstract class HomeDeviceImpl : HomeDevice {
    abstract fun g(): Boolean
    abstract fun i(): Boolean
}
