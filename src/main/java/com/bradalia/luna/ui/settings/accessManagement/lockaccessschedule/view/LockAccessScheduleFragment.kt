/*
 * Shows a lock access schedule as a recycler list, lets the user change its date and time rows
 * through picker dialogs, and saves the result through the screen's own view model. After
 * onCreateView binds the views, onViewCreated observes that view model's core data, errors and
 * save results, plus the events of an activity-scoped access control view model. Row taps arrive
 * in onUserActionResult as negative codes; each opens a picker whose single live subscription
 * sends the chosen value to applyChange, which passes it on to the view model. Saving starts from
 * the button or from a confirmation event, shows the progress bar, and ends in handleResultData,
 * which either navigates up or shows the error and the list again.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentLockAccessScheduleBinding
import com.bradalia.luna.databinding.Gmv2SettingRecyclerLayoutBinding
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.pickers.DatePickerFragment
import com.bradalia.luna.ui.pickers.TimePickerFragment
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel.LockAccessScheduleViewModel
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel.LockAccessScheduleViewModelFactory
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import unnamed.AccessSchedule
import unnamed.ListItemAction
import unnamed.DateTimeUtils
import io.reactivex.disposables.Disposable
import unnamed.ListItemModel
import unnamed.IdPolicy
import unnamed.LockAccessScheduleListItemData
import unnamed.LockAccessScheduleViewHolderFactory
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import unnamed.ViewFactory
import unnamed.ViewFactoryBuilder
import unnamed.ViewHolderFactory
import unnamed.ViewModelErrorHandler
import unnamed.DateBound
import unnamed.TimeBound

class LockAccessScheduleFragment :
    BaseRecyclerFragment<
        IdPolicy,
        LockAccessScheduleListItemData,
        BaseListItemModelViewHolder<IdPolicy, LockAccessScheduleListItemData>,
        LockAccessScheduleViewModel,
        >() {
    /**
     * Inflated as FragmentLockAccessScheduleBinding and then re-bound to that root in
     * onCreateView; being lateinit, any use before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewBinding: Gmv2SettingRecyclerLayoutBinding

    /**
     * These view references are copied out of mViewBinding in onCreateView; hideScheduleViews and
     * showScheduleViews switch the first four on or off together.
     */
    private lateinit var scheduleSaveButton: Button
    private lateinit var scheduleRecycleView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var scheduleHeader: LinearLayout
    private lateinit var scheduleHeaderDivider: View
    /**
     * Made visible when either RTC alert is raised in handleCoreDataUpdate; nothing in this class
     * hides it again.
     */
    private lateinit var rtcMissingMessage: TextView

    /**
     * Holds the subscription of the picker opened most recently; opening another picker disposes
     * it first, and onDestroyView disposes it, so at most one picker callback is live.
     */
    private var disposable: Disposable? = null

    /**
     * Created in onCreate with a fallback that navigates up, and used for both the error stream
     * and save failures.
     */
    private lateinit var mErrorHandler: ViewModelErrorHandler

    /**
     * Supplies userId and lockId to createViewModel.
     */
    val args: LockAccessScheduleFragmentArgs by navArgs()

    /**
     * Scoped to the activity, so other fragments of that activity can send events through it and
     * see events sent from here.
     */
    private val accessControlViewModel: AccessControlBaseViewModel by activityViewModels(
        factoryProducer = { LockAccessScheduleFragment.createViewModelFactory() }
    )

    /**
     * bound is the DateBound or TimeBound of the row, passed through untyped.
     */
    private fun applyChange(
        item: ListItemModel<IdPolicy, LockAccessScheduleListItemData>,
        bound: Any,
        value: DateTime,
    ) {
        // The view model receives the new UTC value and the date or time bound, keyed by the row's
        // identifier.
        viewModel.handleAction(
            item,
            ListItemAction.Modification(item.identifier, value, bound)
        )
    }

    /**
     * Runs on each coreData emission: it ends the loading state, fills the header and save button,
     * then may raise one of the two RTC alert dialogs.
     */
    fun handleCoreDataUpdate(coreData: LockAccessScheduleViewModel.CoreData) {
        progressBar.visibility = View.GONE
        showScheduleViews()
        GuestManagementUtils.loadImageInto(requireActivity(), coreData.profileUser.thumbnailUrl, mViewBinding.headerLayout.imageView)
        val description = getString(R.string.gm_set_schedule_instruction, coreData.profileUser.firstName, coreData.lock.name)
        mViewBinding.headerLayout.description.text = description
        // showScheduleViews has just made the save button visible; this line hides it again when
        // the edited profile belongs to the current user.
        val isOwnProfile = coreData.currentUser.userID == coreData.profileUser.userID
        scheduleSaveButton.isEnabled = coreData.state.isSaveEnabled
        scheduleSaveButton.visibility = if (isOwnProfile) View.GONE else View.VISIBLE
        val rtcWifiSetupData = coreData.state.rtcWifiSetupData
        val shouldShowZwaveMissingAlert = rtcWifiSetupData?.shouldShowRtcMissingAlert
        // This branch returns, so when the Wi-Fi alert is shown the Z-Wave check is skipped and at
        // most one dialog opens per update.
        if (shouldShowZwaveMissingAlert == true) {
            MaterialDialog.Builder(requireContext())
                .title(R.string.gm_schedule_rtc_alert_title)
                .content(R.string.gm_schedule_rtc_alert_message)
                .positiveText(R.string.button_settings)
                .onPositive { _, _ ->
                    hideScheduleViews()
                    // The non-null assertion relies on the same captured coreData, whose
                    // rtcWifiSetupData had to be non-null for its flag to read true above.
                    accessControlViewModel.postEvent(
                        AccessControlBaseViewModel.ViewEvent.RtcConnectToWifiEvent(rtcWifiSetupData = coreData.state.rtcWifiSetupData!!)
                    )
                }
                .negativeText(R.string.button_cancel)
                .cancelable(true)
                .build().show()
            // These run as soon as the dialog is shown, not when it is answered, so choosing
            // Cancel still leaves the save button hidden and the message showing.
            scheduleSaveButton.visibility = View.GONE
            rtcMissingMessage.visibility = View.VISIBLE
            return
        }

        val rtcZwaveSetupData = coreData.state.rtcZwaveSettingSetupData
        val shouldShowZwaveAlert = rtcZwaveSetupData?.showEnrollmentAlert
        // Same pattern as the Wi-Fi alert; being the last step it needs no return.
        if (shouldShowZwaveAlert == true) {
            MaterialDialog.Builder(requireContext())
                .title(R.string.gm_schedule_rtc_zwave_alert_title)
                .content(R.string.gm_schedule_rtc_zwave_alert_message)
                .positiveText(R.string.button_okay)
                .onPositive { _, _ ->
                    hideScheduleViews()
                    accessControlViewModel.postEvent(
                        AccessControlBaseViewModel.ViewEvent.RtcCheckZwaveSetting(coreData.state.rtcZwaveSettingSetupData!!)
                    )
                }
                .negativeText(R.string.button_cancel)
                .cancelable(true)
                .build().show()
            scheduleSaveButton.visibility = View.GONE
            rtcMissingMessage.visibility = View.VISIBLE
        }
    }

    /**
     * Hides only the list views; the progress bar and rtcMissingMessage are managed by the
     * callers.
     */
    fun hideScheduleViews() {
        scheduleHeader.visibility = View.GONE
        scheduleSaveButton.visibility = View.GONE
        scheduleRecycleView.visibility = View.GONE
        scheduleHeaderDivider.visibility = View.GONE
    }

    /**
     * Counterpart of hideScheduleViews; callers that must hide the save button set it again
     * afterwards.
     */
    fun showScheduleViews() {
        scheduleHeader.visibility = View.VISIBLE
        scheduleSaveButton.visibility = View.VISIBLE
        scheduleRecycleView.visibility = View.VISIBLE
        scheduleHeaderDivider.visibility = View.VISIBLE
    }

    /**
     * The list is hidden and the spinner shown before saving; the outcome comes back through
     * viewModel.events to handleResultData.
     */
    private fun submitSchedule() {
        hideScheduleViews()
        progressBar.visibility = View.VISIBLE
        viewModel.save()
    }

    /**
     * A NoOpEvent asks whether there are changes to save: the answer from saveEnabledData goes to
     * onSaveResult, while a confirmation event saves directly.
     */
    private fun handleAccessEvent(event: AccessControlBaseViewModel.ViewEvent) {
        if (event is AccessControlBaseViewModel.ViewEvent.NoOpEvent) {
            viewModel.saveEnabledData().observe(viewLifecycleOwner, ::onSaveResult)
            return
        } else if (event is AccessControlBaseViewModel.ViewEvent.SaveEntryCodeConfirmedEvent) {
            submitSchedule()
        } else {
            log.warn("there is not back press or save event")
        }
    }

    /**
     * Reports the save-enabled flag back to the shared activity view model as a
     * CheckChangedDataEvent.
     */
    private fun onSaveResult(result: Boolean) {
        accessControlViewModel.postEvent(
            AccessControlBaseViewModel.ViewEvent.CheckChangedDataEvent(
                result = result,
            )
        )
    }

    /**
     * Success leaves the screen; on Failure the error is shown and the list comes back, with the
     * progress bar set INVISIBLE so it still keeps its layout space.
     */
    private fun handleResultData(result: OperationResult<Unit>) {
        when (result) {
            is OperationResult.Success -> GuestManagementUtils.navigateUp(this@LockAccessScheduleFragment)
            is OperationResult.Failure -> {
                mErrorHandler.handleError(result.error)
                progressBar.visibility = View.INVISIBLE
                showScheduleViews()
            }
            else -> log.warn("result not match")
        }
    }

    /**
     * Each of these four handlers receives the error from a picker's observable and only logs a
     * fixed message; the view model is not told.
     */
    private fun onStartDateError(e: Throwable) {
        log.error("Unexpected error while updating the Start Time")
    }

    private fun onEndDateError(e: Throwable) {
        log.error("Unexpected error while updating the End Time")
    }

    private fun onStartTimeError(e: Throwable) {
        log.error("Unexpected error while updating the Start Time")
    }

    private fun onEndTimeError(e: Throwable) {
        log.error("Unexpected error while updating the End Time")
    }

    /**
     * The view model is keyed to this fragment's ViewModelStore and built from the navigation
     * arguments userId and lockId.
     */
    override fun createViewModel(savedInstanceState: Bundle?): LockAccessScheduleViewModel {
        val userId = args.userId
        val lockId = args.lockId
        val viewModelFactory = LockAccessScheduleViewModelFactory(userId, lockId)
        return ViewModelProvider(this, viewModelFactory).get(LockAccessScheduleViewModel::class.java)
    }

    /**
     * Maps view type 1 to the section layout, 3 to the date row layout and 2 to the time row
     * layout.
     */
    override fun createViewFactory(): ViewFactory {
        return ViewFactoryBuilder.newBuilder()
            .addLayout(1, R.layout.list_item_section)
            .addLayout(3, R.layout.list_item_lock_access_schedule_date)
            .addLayout(2, R.layout.list_item_lock_access_schedule_time)
            .build()
    }

    override fun createViewHolderFactory(): ViewHolderFactory<BaseListItemModelViewHolder<IdPolicy, LockAccessScheduleListItemData>> {
        return LockAccessScheduleViewHolderFactory()
    }

    /**
     * The resolved zone is read once and used for every conversion: stored values are shown in
     * that zone and written back in UTC, so with a zone at UTC-5, a stored start of 14:00 UTC
     * shows as 09:00, and picking 10:30 stores 15:30 UTC.
     */
    override fun onUserActionResult(
        userActionResult: Int,
        data: Any?,
    ) {
        val zone = viewModel.getResolvedTimezone()
        when (userActionResult) {
            // an item changed; refresh the row at the given position
            -3 -> (data as? Int)?.let { position ->
                scheduleRecycleView.adapter?.notifyItemChanged(position)
            }

            // a date row was picked
            -2 -> {
                // The caller must pass a Pair whose first value is a DateBound; any other shape
                // throws ClassCastException here.
                val (whichDate, item) = data as Pair<DateBound, ListItemModel<IdPolicy, LockAccessScheduleListItemData>>
                // Dates exist only on temporary schedules; the other two cases throw
                // IllegalStateException through error().
                val accessSchedule = item.data.accessSchedule
                when (accessSchedule) {
                    is AccessSchedule.TemporarySchedule -> {
                        val rule = accessSchedule.rule
                        when (whichDate) {
                            DateBound.START_DATE -> {
                                val bound = rule.startTime.withZone(zone)
                                // The current moment in the resolved zone serves both for the
                                // preset and as the picker's second argument.
                                val begin = DateTime.now()
                                    .withZone(zone)
                                // The preset is whichever of the stored start and the current
                                // moment DateTimeUtils.later returns; the current moment also
                                // goes to the picker as its second argument.
                                val start = DateTimeUtils.later(bound, begin)
                                // The preset comes first and the current moment second.
                                val fragment = DatePickerFragment.newInstance(start, begin, null)
                                // withDate replaces only year, month and day in the local zone, so
                                // the stored time of day is kept; picking another day for a 09:00
                                // local start keeps 09:00 on the new day before the UTC
                                // conversion.
                                showDatePicker(
                                    fragment,
                                    "start_time",
                                    { date ->
                                        applyChange(
                                            item = item,
                                            bound = whichDate,
                                            value = rule.startTime
                                                .withZone(zone)
                                                .withDate(date.year, date.monthOfYear, date.dayOfMonth)
                                                .withZone(DateTimeZone.UTC)
                                        )
                                    },
                                    { error -> onStartDateError(error) }
                                )
                            }

                            // Unlike the start case, the picker gets the current end as its preset
                            // and the current start as its second argument rather than the current
                            // moment.
                            DateBound.END_DATE -> {
                                val start = rule.endTime.withZone(zone)
                                val end = rule.startTime.withZone(zone)
                                val fragment = DatePickerFragment.newInstance(start, end, null)
                                showDatePicker(
                                    fragment,
                                    "end_time",
                                    { date ->
                                        applyChange(
                                            item = item,
                                            bound = whichDate,
                                            value = rule.endTime
                                                .withZone(zone)
                                                .withDate(date.year, date.monthOfYear, date.dayOfMonth)
                                                .withZone(DateTimeZone.UTC)
                                        )
                                    },
                                    { error -> onEndDateError(error) }
                                )
                            }
                        }
                    }

                    is AccessSchedule.RecurringSchedule -> error("Invalid case. Cannot set a date for recurring.")
                    // AlwaysSchedule is matched as a single object, without an is check.
                    AccessSchedule.AlwaysSchedule -> error("Invalid case. Cannot set a date for always.")
                }
            }

            // a time row was picked
            -1 -> {
                // Same contract as the date case, but the first value of the Pair must be a
                // TimeBound.
                val (whichTime, item) = data as Pair<TimeBound, ListItemModel<IdPolicy, LockAccessScheduleListItemData>>
                val accessSchedule = item.data.accessSchedule
                // Recurring and temporary rules both supply startTime and endTime, so the time
                // picker serves both kinds.
                val rule = when (accessSchedule) {
                    is AccessSchedule.RecurringSchedule -> accessSchedule.rule
                    is AccessSchedule.TemporarySchedule -> accessSchedule.rule
                    AccessSchedule.AlwaysSchedule -> error("Invalid case. Cannot set a time for always.")
                }
                when (whichTime) {
                    TimeBound.START_TIME -> {
                        // The picker's preset is the stored start converted to the resolved zone
                        // and reduced to a time of day.
                        val time = rule.startTime.withZone(zone).toLocalTime()
                        val fragment = TimePickerFragment.newInstance(time)
                        // withTime replaces only the time of day in the local zone, so the date is
                        // kept; picking 18:45 on a local date keeps that date and then converts
                        // the result to UTC.
                        showTimePicker(
                            fragment,
                            "start_time",
                            { resolvedTime ->
                                applyChange(
                                    item = item,
                                    bound = whichTime,
                                    value = rule.startTime
                                        .withZone(zone)
                                        .withTime(resolvedTime)
                                        .withZone(DateTimeZone.UTC)
                                )
                            },
                            { error -> onStartTimeError(error) }
                        )
                    }

                    // Mirror of the start time case, reading and writing endTime instead.
                    TimeBound.END_TIME -> {
                        val time = rule.endTime.withZone(zone).toLocalTime()
                        val fragment = TimePickerFragment.newInstance(time)
                        showTimePicker(
                            fragment,
                            "end_time",
                            { resolvedTime ->
                                applyChange(
                                    item = item,
                                    bound = whichTime,
                                    value = rule.endTime
                                        .withZone(zone)
                                        .withTime(resolvedTime)
                                        .withZone(DateTimeZone.UTC)
                                )
                            },
                            { error -> onEndTimeError(error) }
                        )
                    }
                }
            }
        }
    }

    /**
     * Subscribes before the dialog is shown, then disposes the previous picker's subscription so
     * an older dialog can no longer change a row.
     */
    private fun showDatePicker(
        fragment: DatePickerFragment,
        tag: String,
        onPicked: (DateTime) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        val d: Disposable = fragment.dateObservable
            .subscribe(
                { date -> onPicked(date) },
                { error -> onError(error) }
            )
        disposable?.dispose()
        disposable = null
        disposable = d
        fragment.show(childFragmentManager, tag)
    }

    /**
     * The local value shadows the field named disposable, hence the explicit this. on the field.
     */
    private fun showTimePicker(
        fragment: TimePickerFragment,
        tag: String,
        onPicked: (LocalTime) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        val disposable = fragment.timeObservable
            .subscribe(
                { time -> onPicked(time) },
                { error -> onError(error) }
            )
        this.disposable?.dispose()
        this.disposable = null
        this.disposable = disposable
        fragment.show(childFragmentManager, tag)
    }

    /**
     * The error handler is created here, before any view exists, and navigates up as its fallback
     * action.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mErrorHandler = ViewModelErrorHandler(this) { GuestManagementUtils.navigateUp(this) }
    }

    /**
     * The view returned by the super call is discarded; this method returns the root it inflates
     * itself instead.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val service = FragmentLockAccessScheduleBinding.inflate(inflater, container, false)
        val root = service.root

        // bind re-reads the inflated root under the recycler layout binding; if the expected views
        // are missing, bind throws.
        mViewBinding = Gmv2SettingRecyclerLayoutBinding.bind(root)

        scheduleSaveButton = mViewBinding.saveButton
        scheduleRecycleView = mViewBinding.recyclerView
        progressBar = mViewBinding.loadingAccessScheduleView
        scheduleHeader = mViewBinding.headerLayout.headerLayout
        scheduleHeaderDivider = mViewBinding.headerDivider.headerDivider
        rtcMissingMessage = mViewBinding.rtcMissingTextView

        // The button saves directly, without going through the confirmation event from the shared
        // view model.
        scheduleSaveButton.setOnClickListener { submitSchedule() }
        scheduleRecycleView.addItemDecoration(GuestManagementUtils.createDividerDecoration(requireActivity()))

        return root
    }

    /**
     * Disposing here drops any open picker's callback, so it cannot reach views that no longer
     * exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
        disposable = null
    }

    /**
     * The screen starts in the loading state until the first coreData emission; all observers use
     * viewLifecycleOwner, so they are removed with the view.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        progressBar.visibility = View.VISIBLE
        hideScheduleViews()
        viewModel.error.observe(viewLifecycleOwner) { error -> mErrorHandler.handleError(error) }
        viewModel.coreData.observe(viewLifecycleOwner, ::handleCoreDataUpdate)
        viewModel.events.observe(viewLifecycleOwner, ::handleResultData)
        accessControlViewModel.getEvents().observe(viewLifecycleOwner, ::handleAccessEvent)
    }

    /**
     * Supplies the factory for the activity-scoped view model and the class logger, tagged with
     * the simple class name.
     */
    companion object {
        private fun createViewModelFactory(): ViewModelProvider.Factory {
            return AccessControlBaseViewModelFactory()
        }

        private val log: Logger = LoggerFactory.getLogger(LockAccessScheduleFragment::class.java.simpleName)
    }
}
