/*
 * Shows and edits one user's access schedule for one window system as a recycler list, with a save
 * button and a loading spinner. onCreateView binds the views and wires the save button.
 * onViewCreated starts in the loading state and observes the view model's error, core-data and
 * save-status streams, plus events from the activity-scoped access control view model. Taps on
 * list items open time or date pickers; each picked value is moved back to UTC and handed to the
 * view model as an edit action. Saving hides the content and shows progress, and the save result
 * either navigates back or reports the error and shows the content again.
 */
package com.bradalia.luna.ui.settings.accessManagement.windowaccessschedule.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.bennu.R
import com.bradalia.luna.databinding.FragmentLockAccessScheduleBinding
import com.bradalia.luna.databinding.Gmv2SettingRecyclerLayoutBinding
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.pickers.DatePickerFragment
import com.bradalia.luna.ui.pickers.TimePickerFragment
import com.bradalia.luna.ui.settings.accessManagement.AccessRuleResolver
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModel
import com.bradalia.luna.ui.settings.accessManagement.windowaccessschedule.viewmodel.WindowAccessScheduleViewModel
import com.bradalia.luna.ui.settings.accessManagement.windowaccessschedule.viewmodel.WindowAccessScheduleViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlin.Pair
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import unnamed.DateField
import unnamed.DateFormatter
import unnamed.ErrorHandler
import unnamed.ListItemAction
import unnamed.ListItemModel
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import unnamed.AccessScheduleItemData
import unnamed.ScheduleItemId
import unnamed.ScheduleTimeField
import unnamed.WindowAccessSchedule
import unnamed.Disposable
import unnamed.ItemTypeBuilderFactory
import unnamed.ItemTypeRegistry
import unnamed.ScheduleViewHolderFactory
import unnamed.ViewHolderFactory

/**
 * Recycler screen for schedule items keyed by ScheduleItemId; its own view model is built in
 * createViewModel from the navigation arguments.
 */
internal class WindowAccessScheduleFragment :
    BaseRecyclerFragment<ScheduleItemId, AccessScheduleItemData, BaseListItemModelViewHolder<ScheduleItemId, AccessScheduleItemData>, WindowAccessScheduleViewModel>() {
    
    /**
     * Navigation arguments; only userId and systemId are read, both in createViewModel.
     */
    private val args: WindowAccessScheduleFragmentArgs by navArgs()
    
    /**
     * Shared with the host activity, so CheckPending and Save requests arrive here and Confirm
     * answers go back through it.
     */
    private val accessControlViewModel: AccessControlBaseViewModel by activityViewModels()
    
    /**
     * Set in onCreateView; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: Gmv2SettingRecyclerLayoutBinding
    
    private lateinit var saveButton: Button
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    
    private lateinit var scheduleHeader: LinearLayout
    private lateinit var headerDivider: View
    
    /**
     * Subscription of the most recently opened picker. It is disposed before a new one replaces it
     * and in onDestroyView, so at most one picker result is listened to at a time.
     */
    private var disposable: Disposable? = null
    private lateinit var errorHandler: ErrorHandler
    
    /**
     * Copied from the latest core data, then read after a failed save to hide the save button
     * again, because showContent makes it visible.
     */
    private var isOwnProfile = false
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The lambda given to ErrorHandler navigates back through AccessRuleResolver; ErrorHandler
        // decides when it runs.
        errorHandler = ErrorHandler(this) { AccessRuleResolver.navigateBack(this) }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class's returned view is ignored; the root inflated below is what this fragment
        // returns.
        super.onCreateView(inflater, container, savedInstanceState)
        
        val root = FragmentLockAccessScheduleBinding.inflate(inflater, container, false).root
        // The inflated root is bound a second time with the Gmv2 binding class, so the view ids
        // that binding expects must exist in the lock access schedule layout.
        binding = Gmv2SettingRecyclerLayoutBinding.bind(root)
        
        saveButton = binding.saveButton
        recyclerView = binding.recyclerView
        progressBar = binding.loadingAccessScheduleView
        
        scheduleHeader = binding.headerLayout.headerLayout
        headerDivider = binding.headerDivider.headerDivider
        
        // Clicks and the host's Save event both go through showLoadingAndSave, so both hide the
        // content and show progress the same way.
        saveButton.setOnClickListener { showLoadingAndSave() }
        
        recyclerView.addItemDecoration(
            AccessRuleResolver.createDivider(requireActivity())
        )
        
        return root
    }
    
    override fun onDestroyView() {
        // The picker subscription is released when the view goes away; clearing it afterwards
        // keeps a later dispose from acting on a stale subscription.
        disposable?.dispose()
        disposable = null
        
        super.onDestroyView()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // The screen stays in the loading state until the first core data arrives in
        // handleCoreDataUpdate.
        progressBar.visibility = View.VISIBLE
        
        hideContent()
        
        // All observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // added again if the view is recreated.
        getViewModel().errorLiveData.observe(
            viewLifecycleOwner,
            errorHandler::handleError
        )
        getViewModel().coreDataLiveData.observe(
            viewLifecycleOwner,
            ::handleCoreDataUpdate
        )
        getViewModel().saveStatusLiveData.observe(
            viewLifecycleOwner,
            ::handleResultData
        )
        
        accessControlViewModel.events().observe(viewLifecycleOwner) { event ->
            if (event is AccessControlBaseViewModel.ViewEvent.CheckPending) {
                // Answers the host's check for unsaved edits by sending the view model's
                // pending-changes result back as a Confirm event.
                getViewModel().hasPendingChanges().observe(viewLifecycleOwner) { hasChanges ->
                    accessControlViewModel.sendEvent(
                        AccessControlBaseViewModel.ViewEvent.Confirm(hasChanges)
                    )
                }
            } else if (event is AccessControlBaseViewModel.ViewEvent.Save) {
                showLoadingAndSave()
            } else {
                // Any event other than CheckPending or Save is only logged.
                LOGGER.warn("there is not back press or save event")
            }
        }
    }
    
    private fun handleCoreDataUpdate(coreData: WindowAccessScheduleViewModel.WindowAccessScheduleCoreData) {
        // Core data ends loading: the spinner is removed and the header, list, divider and save
        // button are shown before the header is filled in.
        progressBar.visibility = View.GONE
        
        showContent()
        
        AccessRuleResolver.loadThumbnail(
            requireActivity(),
            coreData.profileUser.thumbnailUrl,
            binding.headerLayout.imageView
        )
        // The description is built from the profile user's first name and the window system's
        // name.
        binding.headerLayout.description.text = getString(
            R.string.lock_access_schedule_description_fmt,
            coreData.profileUser.firstName,
            coreData.windowSystem.name
        )
        
        // For example, if the current user ID and the profile user ID are both 7, the save button
        // is hidden; for any other profile it is shown and enabled only while the state is valid.
        val isSameUser = coreData.currentUser.userID == coreData.profileUser.userID
        isOwnProfile = isSameUser
        saveButton.isEnabled = coreData.state.isValid()
        saveButton.visibility = if (!isSameUser) View.VISIBLE else View.GONE
    }
    
    /**
     * Success navigates back. Failure reports the throwable, ends loading and shows the content
     * again. Any other result is only logged.
     */
    private fun handleResultData(result: OperationResult<Unit>) {
        if (result is OperationResult.Success) {
            AccessRuleResolver.navigateBack(this)
        } else if (result is OperationResult.Failure) {
            errorHandler.handleError(result.throwable)
            // INVISIBLE rather than GONE keeps the progress bar's space in the layout.
            progressBar.visibility = View.INVISIBLE
            showContent()
            // showContent has just made the save button visible, so it is hidden again when the
            // profile is the user's own.
            if (isOwnProfile) saveButton.visibility = View.GONE
        } else {
            LOGGER.warn("result not match")
        }
    }
    
    /**
     * The progress bar is not touched here; callers set it themselves.
     */
    private fun hideContent() {
        scheduleHeader.visibility = View.GONE
        saveButton.visibility = View.GONE
        recyclerView.visibility = View.GONE
        headerDivider.visibility = View.GONE
    }
    
    private fun showContent() {
        scheduleHeader.visibility = View.VISIBLE
        saveButton.visibility = View.VISIBLE
        recyclerView.visibility = View.VISIBLE
        headerDivider.visibility = View.VISIBLE
    }
    
    /**
     * The content is hidden and progress is shown before save runs; the outcome comes back through
     * saveStatusLiveData to handleResultData.
     */
    private fun showLoadingAndSave() {
        hideContent()
        progressBar.visibility = View.VISIBLE
        getViewModel().save()
    }
    
    
    /**
     * Maps view-type numbers to layouts: 1 for the title/value link row, 3 for a recurring
     * schedule and 2 for a temporary schedule.
     */
    override fun createItemTypeRegistry(): ItemTypeRegistry {
        return ItemTypeBuilderFactory.builder()
            .register(1, R.layout.gmv2_item_title_value_link)
            .register(
                3,
                R.layout.gmv2_item_lock_access_schedule_recurring
            )
            .register(
                2,
                R.layout.gmv2_item_lock_access_schedule_temporary
            )
            .build()
    }
    
    override fun createViewHolderFactory(): ViewHolderFactory<BaseListItemModelViewHolder<ScheduleItemId, AccessScheduleItemData>> {
        return ScheduleViewHolderFactory()
    }
    
    /**
     * ViewModelProviders.of(this) scopes the view model to this fragment, and the factory receives
     * the user and system IDs from the navigation arguments.
     */
    override fun createViewModel(savedInstanceState: Bundle?): WindowAccessScheduleViewModel {
        val userId = args.userId
        val systemId = args.systemId
        
        return ViewModelProviders.of(this, WindowAccessScheduleViewModelFactory(userId, systemId))
            .get(WindowAccessScheduleViewModel::class.java)
    }
    
    /**
     * The resolved timezone is read once and used both to show stored times in pickers and to turn
     * picked values back into UTC.
     */
    override fun handleUserAction(userActionResult: Int, data: Any?) {
        val zone = getViewModel().resolvedTimezone
        
        // Code -1 opens a time picker, -2 opens a date picker and -3 rebinds a row; any other code
        // does nothing.
        when (userActionResult) {
            // User is attempting to set the Start or End time
            -1 -> {
                // data must be a Pair of a time field and a list item model; the cast checks Pair
                // itself but not its type arguments.
                val (field, model) = data as Pair<ScheduleTimeField, ListItemModel<ScheduleItemId, AccessScheduleItemData>>
                val (schedule) = model.getData()
                
                // Both recurring and temporary schedules carry a rule with times; the always-off
                // schedule has none, so it throws.
                val rule: Rule = when (schedule) {
                    is WindowAccessSchedule.RecurringSchedule -> schedule.rule
                    is WindowAccessSchedule.TemporarySchedule -> schedule.rule
                    WindowAccessSchedule.WindowAccessScheduleOff -> throw IllegalStateException("Invalid case. Cannot set a time for always.")
                }
                
                when (field) {
                    ScheduleTimeField.START_TIME -> {
                        // The picker opens at the current start time as a local time of day in the
                        // resolved zone.
                        val datePicker = TimePickerFragment.newInstance(
                            rule.startTime.withZone(zone)
                                .toLocalTime()
                        )
                        
                        val timeSelectSource = datePicker.resultSource()
                        // Keeps the local date of the stored start, replaces only the time of day,
                        // then converts back to UTC. Example: stored 14:00 UTC in a UTC+2 zone
                        // shows as 16:00; picking 09:30 gives 09:30 local on that same date, which
                        // is 07:30 UTC.
                        var observable = timeSelectSource.subscribe(
                            { time: LocalTime ->
                                val startTime = rule.startTime
                                    .withZone(zone)
                                    .withTime(time)
                                    .withZone(DateTimeZone.UTC)
                                
                                getViewModel().handleAction(
                                    model,
                                    ListItemAction.ItemEditAction(
                                        model.getId(),
                                        startTime,
                                        field
                                    )
                                )
                            }) { LOGGER.error("Unexpected error while updating the Start Time") }
                        
                        // Track disposables so we release them later
                        disposable?.dispose()
                        disposable = observable
                        // Shown through childFragmentManager, so the picker belongs to this
                        // fragment; the tag names the dialog.
                        datePicker.show(childFragmentManager, "start_time")
                    }
                    
                    ScheduleTimeField.END_TIME -> {
                        // Mirrors the start-time case, using the rule's end time as the initial
                        // and base value.
                        val datePicker = TimePickerFragment.newInstance(
                            rule.endTime.withZone(zone)
                                .toLocalTime()
                        )
                        
                        val timeSelectSource = datePicker.resultSource()
                        // Keeps the local date of the stored end and replaces only its time of day
                        // before converting back to UTC.
                        var observable = timeSelectSource.subscribe(
                            { time: LocalTime ->
                                val endTime = rule.endTime
                                    .withZone(zone)
                                    .withTime(time)
                                    .withZone(DateTimeZone.UTC)
                                
                                getViewModel().handleAction(
                                    model,
                                    ListItemAction.ItemEditAction(
                                        model.getId(),
                                        endTime,
                                        field
                                    )
                                )
                            }) {
                            LOGGER.error(
                                "Unexpected error while updating the End Time"
                            )
                        }
                        
                        // Track disposables so we release them later
                        disposable?.dispose()
                        disposable = observable
                        datePicker.show(childFragmentManager, "end_time")
                    }
                }
            }
            
            // User is attempting to set the Start or End date
            -2 -> {
                // data must be a Pair of a date field and a list item model.
                val (field, model) = data as Pair<DateField, ListItemModel<ScheduleItemId, AccessScheduleItemData>>
                
                val (schedule) = model.getData()
                
                // Only temporary schedules have dates; recurring and always-off schedules throw.
                val rule: Rule = when (schedule) {
                    is WindowAccessSchedule.TemporarySchedule -> schedule.rule
                    is WindowAccessSchedule.RecurringSchedule -> throw IllegalStateException("Invalid case. Cannot set a date for recurring.")
                    WindowAccessSchedule.WindowAccessScheduleOff -> throw IllegalStateException("Invalid case. Cannot set a date for always.")
                }
                
                when (field) {
                    DateField.START_DATE -> {
                        // Both the current moment and the stored start are taken in the resolved
                        // zone before being passed to the picker.
                        val now = DateTime.now()
                            .withZone(zone)
                        val thisStartDate = rule.startTime
                            .withZone(zone)
                        
                        val datePicker = DatePickerFragment
                            .newInstance(DateFormatter.formatRange(thisStartDate, now), now, null)
                        val dateSelectSource = datePicker.resultSource()
                        // Keeps the local time of day of the stored start and replaces only the
                        // year, month and day. Example: 22:00 UTC in a UTC-5 zone is 17:00 local;
                        // picking a new day gives 17:00 on that day, which is 22:00 UTC unless the
                        // offset differs on that day.
                        val observable = dateSelectSource.subscribe(
                            { date: DateTime ->
                                val startTime = rule.startTime
                                    .withZone(zone)
                                    .withDate(
                                        date.year,
                                        date.monthOfYear,
                                        date.dayOfMonth
                                    )
                                    .withZone(DateTimeZone.UTC)
                                getViewModel().handleAction(
                                    model,
                                    ListItemAction.ItemEditAction(
                                        model.getId(),
                                        startTime,
                                        field
                                    )
                                )
                            }) {
                            LOGGER.error(
                                "Unexpected error while updating the Start Time"
                            )
                        }
                        
                        // Track disposables so we release them later
                        disposable?.dispose()
                        disposable = observable
                        // The date picker reuses the tag of the start-time picker.
                        datePicker.show(childFragmentManager, "start_time")
                    }
                    
                    DateField.END_DATE -> {
                        // The stored end is the picker's first argument. The argument position
                        // that the start-date case fills with the current moment gets the stored
                        // start here.
                        val endTime = rule.endTime.withZone(zone)
                        val startTime = rule.startTime.withZone(zone)
                        
                        val datePicker = DatePickerFragment
                            .newInstance(endTime, startTime, null)
                        
                        val dateSelectSource = datePicker.resultSource()
                        // Replaces only the local calendar date of the stored end, keeping its
                        // local time of day, then converts back to UTC.
                        var observable = dateSelectSource.subscribe(
                            { date: DateTime ->
                                val newEndTime = rule.endTime.withZone(zone)
                                    .withDate(
                                        date.year,
                                        date.monthOfYear,
                                        date.dayOfMonth
                                    )
                                    .withZone(DateTimeZone.UTC)
                                
                                getViewModel().handleAction(
                                    model,
                                    ListItemAction.ItemEditAction(
                                        model.getId(),
                                        newEndTime,
                                        field
                                    )
                                )
                            }) {
                            LOGGER.error(
                                "Unexpected error while updating the End Time"
                            )
                        }
                        
                        // Track disposables so we release them later
                        disposable?.dispose()
                        disposable = observable
                        // The date picker reuses the tag of the end-time picker.
                        datePicker.show(childFragmentManager, "end_time")
                    }
                }
            }
            
            -3 -> {
                // Notify ViewHolder that it needs to be rebound to update the UI
                (data as? Int)?.let { position ->
                    recyclerView.adapter?.notifyItemChanged(position)
                }
            }
        }
    }
    
    companion object {
        /**
         * The logger is named after the class's simple name.
         */
        private val LOGGER: Logger = LoggerFactory.getLogger(WindowAccessScheduleFragment::class.java.simpleName)
    }
}
