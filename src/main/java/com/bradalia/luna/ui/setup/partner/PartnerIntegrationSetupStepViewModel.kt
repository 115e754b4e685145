/*
 * Drives a setup step that walks the user through partner integrations for one lock, one partner
 * at a time. On creation it loads the device image URL, the lock and its supported partners on the
 * worker dispatcher, then switches to the main dispatcher to store them and show the first
 * partner. Every screen state and navigation request goes out as an OperationResult on a single
 * LiveData. Button presses come back through onButtonAction, and the view calls showNextPartner to
 * move past the current partner. Once no partner remains, a finish screen with only a FINISH
 * button is shown.
 */
package com.bradalia.luna.ui.setup.partner

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.augustaccess.AugustAccessPartner
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DeviceResourceRepository
import unnamed.LockRepository
import org.slf4j.LoggerFactory
import unnamed.PartnersRepository

class PartnerIntegrationSetupStepViewModel(
    private val mLockId: String,
    private val mPartnersRepository: PartnersRepository,
    private val mLockRepository: LockRepository,
    private val mMainDispatcher: CoroutineDispatcher,
    private val mWorkerDispatcher: CoroutineDispatcher,
    private val mDeviceResourceRepository: DeviceResourceRepository,
    private val mCapabilitiesData: CapabilitiesInput?,
) : ViewModel() {

    /**
     * Tells the view what each button does; the same value is handed back to onButtonAction when
     * that button is pressed.
     */
    enum class ButtonAction {
        NONE,
        FINISH,
        SETUP_PARTNER,
        SETUP_PARTNER_HELP,
    }

    sealed class ViewAction {
        data class ViewStateData(
            val deviceImageUrl: String?,
            val partnerDescription: CharSequence?,
            val partnerName: CharSequence?,
            val primaryButtonAction: ButtonAction,
            val secondaryButtonAction: ButtonAction,
            val helpButtonAction: ButtonAction
        ) : ViewAction()

        data class FinishAction(val success: Boolean) : ViewAction()

        data class GoToPartnerAction(val partner: AugustAccessPartner) : ViewAction()

        data class HelpAction(val url: String) : ViewAction()
    }

    /**
     * Carries both screen states and one-shot navigation actions; it is set through value on the
     * main thread and through postValue only from the worker coroutine in init.
     */
    private val mViewState = MutableLiveData<OperationResult<ViewAction>>()

    private var mDeviceImageUrl: String? = null

    // The position of the last partner we attempted to configure
    private var mCurrentPartnerIndex = -2

    /**
     * Indices that findNextPartnerIndex steps over, so a partner whose index is in this set is not
     * shown.
     */
    private val mSkippedPartnerIndices: MutableSet<Int> = mutableSetOf()

    lateinit var mLock: Lock

    private lateinit var mAugustAccessPartners: List<AugustAccessPartner>

    init {
        // initialize state
        mViewState.value = OperationResult.Progress.newEventProgressStart()
        // Loading runs off the main thread; mLock and mAugustAccessPartners are assigned only when
        // the lock is found, so showNextPartner and onButtonAction rely on this having completed.
        viewModelScope.launch(mWorkerDispatcher) {
            mDeviceImageUrl = fetchDeviceResource()
            val lock = mLockRepository.loadLockById(mLockId)
            val partners = if (lock == null) {
                val message = "Lock for lock id $mLockId could not be found"
                LOGGER.error(message)
                // postValue is needed here because this code runs on the worker dispatcher;
                // returning early leaves the lateinit fields unset, and the view gets only the
                // failure.
                mViewState.postValue(OperationResult.Failure.newInitializationFailure(message))
                return@launch
            } else {
                when (val response = mPartnersRepository.getSupportedIntegrablePartnersForLock(
                    lockId = mLockId, excludePreviouslyIntegrated = false)) {
                    is Result.Failure -> {
                        // A failed partner lookup does not fail the step: the empty list sends it
                        // straight to the finish screen.
                        LOGGER.warn("Could not retrieve supported partners", response.error)
                        emptyList()
                    }
                    is Result.Success -> response.value
                }
            }
            // LiveData.value must be set on the main thread, so the loaded state is stored and the
            // first screen is shown there.
            withContext(mMainDispatcher) {
                mLock = lock
                // -2 means there is no partner to show, -1 starts before the first partner
                mCurrentPartnerIndex = if (partners.isEmpty()) -2 else -1
                mAugustAccessPartners = partners
                showNextPartner()
            }
        }
    }

    /**
     * Returns the product image URL for the device, or null when no capabilities were supplied or
     * the lookup fails, in which case the screens carry no image URL.
     */
    private suspend fun fetchDeviceResource(): String? {
        val capabilitiesData = mCapabilitiesData ?: return null
        val resources =
            mDeviceResourceRepository.getDeviceResourcesCoroutine(
                capabilitiesData.universalDeviceID,
                capabilitiesData.serialNumber,
                capabilitiesData.hostHardwareID
            )
        return if (resources is Result.Success<DeviceResourcesResponse>) {
            resources.value.mainImageUrls.productImage
        } else {
            null
        }
    }

    fun onButtonAction(type: ButtonAction) {
        when (type) {
            ButtonAction.FINISH -> {
                // just finish!
                mViewState.value = OperationResult.Success.newEventSuccess(ViewAction.FinishAction(true))
            }
            ButtonAction.SETUP_PARTNER -> {
                // A negative index means no partner is current (-1 before the first, -2 none
                // left), so the press is ignored.
                if (mCurrentPartnerIndex >= 0) {
                    val partner = mAugustAccessPartners[mCurrentPartnerIndex]
                    mViewState.value = OperationResult.Success.newEventSuccess(ViewAction.GoToPartnerAction(partner))
                }
            }
            ButtonAction.SETUP_PARTNER_HELP -> {
                mViewState.value = OperationResult.Success.newEventSuccess(
                    ViewAction.HelpAction("https://support.example/smart-delivery-box-connect-wi-fi-bridge-troubleshooting-B1IHGe_Qu"))
            }
            ButtonAction.NONE -> {
                // noop
            }
        }
    }

    /**
     * Scans forward from the current index past any skipped indices and returns -2 when none is
     * left. With three partners and none skipped, a current index of -1 yields 0, while 2 yields
     * -2 because 3 is not below the size.
     */
    private fun findNextPartnerIndex(): Int {
        if (mCurrentPartnerIndex >= mAugustAccessPartners.size || mCurrentPartnerIndex == -2) {
            return -2
        }
        var nextIndex = mCurrentPartnerIndex
        do {
            nextIndex++
            if (!mSkippedPartnerIndices.contains(nextIndex)) {
                break
            }
        } while (nextIndex < mAugustAccessPartners.size)
        return if (nextIndex < mAugustAccessPartners.size) nextIndex else -2
    }

    fun getViewState(): LiveData<OperationResult<ViewAction>> {
        return mViewState
    }

    @MainThread
    fun showNextPartner() {
        val index = findNextPartnerIndex()
        // An index of -2 means no partner remains, which also covers an empty partner list from
        // init.
        if (index == -2) {
            // we're done
            mViewState.value = OperationResult.Success.newEventSuccess(createFinishViewState())
        } else {
            mCurrentPartnerIndex = index
            mViewState.value = OperationResult.Success.newEventSuccess(createPartnerViewState())
        }
    }

    /**
     * Expects mCurrentPartnerIndex to be a valid list index, which showNextPartner ensures before
     * calling this.
     */
    private fun createPartnerViewState(): ViewAction.ViewStateData {
        val partner = mAugustAccessPartners[mCurrentPartnerIndex]
        val state = ViewAction.ViewStateData(
            deviceImageUrl = mDeviceImageUrl,
            partnerDescription = null,
            partnerName = partner.name,
            primaryButtonAction = ButtonAction.SETUP_PARTNER,
            secondaryButtonAction = ButtonAction.FINISH,
            helpButtonAction = ButtonAction.SETUP_PARTNER_HELP)
        return state
    }

    private fun createFinishViewState(): ViewAction.ViewStateData {
        return ViewAction.ViewStateData(
            deviceImageUrl = mDeviceImageUrl,
            partnerDescription = null,
            partnerName = null,
            primaryButtonAction = ButtonAction.FINISH,
            secondaryButtonAction = ButtonAction.NONE,
            helpButtonAction = ButtonAction.NONE
        )
    }

    /**
     * Lets the view report the outcome of a partner setup; like the other setters here, it assigns
     * value and so must be called on the main thread.
     */
    fun postFinished(isSuccessful: Boolean) {
        mViewState.value = OperationResult.Success.newEventSuccess(ViewAction.FinishAction(isSuccessful))
    }

    companion object {
        @Suppress("PrivatePropertyName")
        private val LOGGER = LoggerFactory.getLogger(PartnerIntegrationSetupStepViewModel::class.java.simpleName)
    }
}
