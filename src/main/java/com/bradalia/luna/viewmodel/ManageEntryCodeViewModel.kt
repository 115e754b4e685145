/*
 * Holds the state shared by the screens that manage an entry code: the user, the house, the chosen
 * lock or alarm hub with its optional rule, lock credentials, an alarm code, and lock events and
 * actions. Each setter stores its value in a private MutableLiveData, and screens observe the
 * read-only views returned by the getters. The three device setters also set deviceType, so the
 * last of them to be called decides which pair selectedDevice and selectedRule read from.
 */
package com.bradalia.luna.viewmodel

import androidx.core.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.House
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.schedule.Rule
import unnamed.LiveDataUtils
import unnamed.ValueWrapper

class ManageEntryCodeViewModel : ViewModel() {
    private val userLiveData = MutableLiveData<User>()
    private val houseLiveData = MutableLiveData<House>()
    private val lockRuleLiveData: MutableLiveData<Pair<Lock, Rule?>> =
        MutableLiveData()
    private val alarmHubRuleLiveData: MutableLiveData<Pair<AlarmHub, Rule?>> =
        MutableLiveData()
    private val credentialsLiveData: MutableLiveData<ValueWrapper<Map<Lock, Credential?>?>> =
        MutableLiveData()
    private val alarmCodeLiveData: MutableLiveData<Pair<AlarmHub, String?>> =
        MutableLiveData()
    private val lockActionLiveData = MutableLiveData<Lock>()
    private val lockEventLiveData = MutableLiveData<Lock>()

    /**
     * Set by setLockRulePair, setAlarmHubRulePair and setAlarmCodePair, and also writable from
     * outside; null or any other type makes selectedDevice and selectedRule return null.
     */
    var deviceType: AugDeviceType? = null
    val selectedDevice: AugDevice?
        get() = when (deviceType) {
            AugDeviceType.LOCK -> lockRuleLiveData.value?.first
            AugDeviceType.ALARM_HUB -> alarmHubRuleLiveData.value?.first
            else -> null
        }
    val selectedRule: Rule?
        get() = when (deviceType) {
            AugDeviceType.LOCK -> lockRuleLiveData.value?.second
            AugDeviceType.ALARM_HUB -> alarmHubRuleLiveData.value?.second
            else -> null
        }

    /**
     * The map is wrapped in ValueWrapper before storing, so observers receive the wrapper and not
     * the map itself.
     */
    fun getCredentialsLiveData(): LiveData<ValueWrapper<Map<Lock, Credential?>?>> =
        credentialsLiveData

    fun getHouseLiveData(): LiveData<House> = houseLiveData

    fun getLockRuleLiveData(): LiveData<Pair<Lock, Rule?>> = lockRuleLiveData

    fun getUserLiveData(): LiveData<User> = userLiveData

    /**
     * This sets deviceType to ALARM_HUB but stores only into alarmCodeLiveData. selectedDevice
     * reads alarmHubRuleLiveData, so it stays null until setAlarmHubRulePair has been called.
     */
    fun setAlarmCodePair(alarmCodePair: Pair<AlarmHub, String?>) {
        deviceType = AugDeviceType.ALARM_HUB
        LiveDataUtils.updateValue(alarmCodeLiveData, alarmCodePair)
    }

    fun setAlarmHubRulePair(rulePair: Pair<AlarmHub, Rule?>) {
        deviceType = AugDeviceType.ALARM_HUB
        LiveDataUtils.updateValue(alarmHubRuleLiveData, rulePair)
    }

    fun setCredentials(pins: Map<Lock, Credential?>) {
        LiveDataUtils.updateValue(credentialsLiveData, ValueWrapper(pins))
    }

    fun setHouse(house: House) {
        LiveDataUtils.updateValue(houseLiveData, house)
    }

    fun setLockRulePair(lockRulePair: Pair<Lock, Rule?>) {
        deviceType = AugDeviceType.LOCK
        LiveDataUtils.updateValue(lockRuleLiveData, lockRulePair)
    }

    fun setUser(user: User) {
        LiveDataUtils.updateValue(userLiveData, user)
    }

    /**
     * postValue can be called from any thread and delivers on the main thread later.
     * lockEventLiveData.value may therefore still hold the old lock right after this returns.
     */
    fun setPendingLock(lock: Lock) {
        lockEventLiveData.postValue(lock)
    }

    /**
     * Uses the same postValue timing as setPendingLock, but feeds the separate lockActionLiveData
     * stream.
     */
    fun setUnlockLock(lock: Lock) {
        lockActionLiveData.postValue(lock)
    }

    /**
     * Returns a snapshot of the current value rather than observable data, and is null before
     * setAlarmCodePair is called.
     */
    fun getAlarmCodePair(): Pair<AlarmHub, String?>? = alarmCodeLiveData.value

    fun getAlarmHubRuleLiveData(): LiveData<Pair<AlarmHub, Rule?>> = alarmHubRuleLiveData

    fun getLockEventLiveData(): LiveData<Lock> = lockEventLiveData

    fun getLockActionLiveData(): LiveData<Lock> = lockActionLiveData
}
