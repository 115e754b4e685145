package com.bradalia.luna.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.util.Pair
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.House
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import io.reactivex.Observable
import io.reactivex.functions.Predicate
import io.reactivex.subjects.PublishSubject
import unnamed.LockRepository

/**
 * Lets the user pick the device an accessory is joined to (its "flagship"): a doorbell for a
 * chime, else one of the user's own locks. One row per device under its house's name; a tap emits
 * the house and the device.
 */
class ChooseFlagshipDeviceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val selectionSubject = PublishSubject.create<Pair<House, AugDevice>>()

    init {
        orientation = VERTICAL
    }

    fun setDeviceType(type: AugDeviceType) {
        loadDevices(type) { true }
    }

    fun setDeviceFilter(type: AugDeviceType, filter: Predicate<AugDevice>) {
        loadDevices(type, filter)
    }

    /** Lists the flagship devices for [type] that pass [filter]; false when there is none. */
    fun loadDevices(type: AugDeviceType, filter: Predicate<AugDevice>): Boolean {
        removeAllViews()
        val devicesByHouse = getDevicesByHouse(type, filter)
        devicesByHouse.forEach { (house, devices) ->
            addView(TextView(context).apply { text = house.name })
            devices.forEach { device ->
                addView(TextView(context).apply {
                    text = device.name
                    setOnClickListener { selectionSubject.onNext(Pair(house, device)) }
                })
            }
        }
        return devicesByHouse.isNotEmpty()
    }

    fun selections(): Observable<Pair<House, AugDevice>> = selectionSubject

    fun observeSelection(): Observable<Pair<House, AugDevice>> = selections()

    companion object {

        private fun getDevicesByHouse(type: AugDeviceType, filter: Predicate<AugDevice>): Map<House, List<AugDevice>> =
            User.currentUser().houses
                .associateWith { house ->
                    val devices: List<AugDevice> = if (type == AugDeviceType.CHIME) house.houseDoorbells() else house.ownedLocks()
                    devices.filter { filter.test(it) }
                }
                .filterValues { it.isNotEmpty() }

        /** The user's own locks that pass [filter], by house; houses without one are left out. */
        @JvmStatic
        fun getLocksByHouse(type: AugDeviceType, filter: Predicate<AugDevice>): Map<House, List<Lock>> =
            getDevicesByHouse(type, filter).mapValues { (_, devices) -> devices.map { it as Lock } }

        @JvmStatic
        fun devicesOfType(type: AugDeviceType, filter: Predicate<AugDevice>): List<AugDevice> =
            getDevicesByHouse(type, filter).values.flatten()

        /** True when [user] owns a lock that the lock repository holds. */
        @JvmStatic
        fun hasFlagshipDevices(lockRepository: LockRepository, user: User): Boolean =
            lockRepository.getLocksForUser(user).any { user.isOwnerForLock(it) }
    }
}
