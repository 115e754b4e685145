/*
 * Shows a list screen for setting one user's doorbell access level. It fills the hooks of
 * BaseRecyclerFragment with a single row layout, a view holder factory, and a view model built
 * from the userId and doorbellId navigation arguments. After the view exists, the view model's
 * coreData sets the header image, the description and whether save is shown. Its errorLiveData
 * goes to an error handler built with a navigate-up callback. Pressing save hides the content
 * behind a loading view and watches the save result: success navigates up, and failure restores
 * the content so the user can retry.
 */
package com.bradalia.luna.ui.settings.accessManagement.doorbell.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentDoorbellAccessLevelBinding
import com.bradalia.luna.databinding.Gmv2SettingRecyclerLayoutBinding
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import com.bradalia.luna.ui.settings.accessManagement.doorbell.viewmodel.DoorbellAccessLevelViewModel
import com.bradalia.luna.ui.settings.accessManagement.doorbell.viewmodel.DoorbellAccessLevelViewModelFactory
import com.bradalia.luna.utils.Result
import unnamed.AppLogger
import unnamed.AppLoggerFactory
import unnamed.DoorbellAccessLevelItem
import unnamed.DoorbellAccessLevelListKey
import unnamed.DoorbellAccessLevelViewHolderFactory
import unnamed.ViewFactoryBuilder
import unnamed.ViewFactory
import unnamed.ViewHolderFactory
import unnamed.ViewModelErrorHandler

internal class DoorbellAccessLevelFragment : BaseRecyclerFragment<
        DoorbellAccessLevelListKey,
        DoorbellAccessLevelItem,
        BaseListItemModelViewHolder<
                DoorbellAccessLevelListKey,
                DoorbellAccessLevelItem
                >,
        DoorbellAccessLevelViewModel
        >() {

    // Registers only one layout, under view type 1. This is the title/value/link row that
    // DoorbellAccessLevelViewHolder binds.
    override fun createViewFactory(): ViewFactory {
        return ViewFactoryBuilder.newBuilder()
            .addLayout(1, R.layout.gmv2_item_title_value_link)
            .build()
    }

    override fun createViewHolderFactory(): ViewHolderFactory<BaseListItemModelViewHolder<DoorbellAccessLevelListKey, DoorbellAccessLevelItem>> {
        return DoorbellAccessLevelViewHolderFactory()
    }

    // The factory receives args.userId and args.doorbellId, so the view model stored for this
    // fragment is built for that user and that doorbell.
    override fun createViewModel(savedInstanceState: Bundle?): DoorbellAccessLevelViewModel {
        return ViewModelProviders.of(
            this,
            DoorbellAccessLevelViewModelFactory(
                args.userId,
                args.doorbellId
            )
        ).get(DoorbellAccessLevelViewModel::class.java)
    }

    override fun onUserActionResult(userActionResult: Int, data: Any?) {
        // no-op
    }

    lateinit var mViewBinding: Gmv2SettingRecyclerLayoutBinding
    private lateinit var mErrorHandler: ViewModelErrorHandler
    // navArgs reads the fragment's arguments lazily on first access, and createViewModel is the
    // first place that reads them.
    private val args: DoorbellAccessLevelFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The handler is built before any view exists because both the errorLiveData observer and
        // the save failure path use it. The lambda is its callback for leaving the screen.
        mErrorHandler = ViewModelErrorHandler(this) { GuestManagementUtils.navigateUp(this) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view returned by super.onCreateView is discarded; this method inflates and returns
        // its own layout instead.
        super.onCreateView(inflater, container, savedInstanceState)
        val v = FragmentDoorbellAccessLevelBinding.inflate(inflater, container, false).root
        // The inflated root is bound again as Gmv2SettingRecyclerLayoutBinding. For that to work,
        // the fragment layout must contain the ids the binding expects: saveButton, recyclerView,
        // headerLayout and loadingAccessScheduleView.
        mViewBinding = Gmv2SettingRecyclerLayoutBinding.bind(v)

        mViewBinding.saveButton.setOnClickListener {
            saveAccessLevel()
        }

        mViewBinding.recyclerView.addItemDecoration(
            GuestManagementUtils.createDividerDecoration(requireActivity())
        )

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner ties these observers to the view, so they stop when it
        // is destroyed and are registered again when it is recreated.
        viewModel.coreData.observe(viewLifecycleOwner, ::handleNewCoreData)

        viewModel.errorLiveData.observe(viewLifecycleOwner, mErrorHandler::handleError)
    }

    private fun handleNewCoreData(coreData: DoorbellAccessLevelViewModel.CoreData) {
        GuestManagementUtils.loadImageInto(
            requireActivity(),
            coreData.profileUser.thumbnailUrl,
            mViewBinding.headerLayout.imageView
        )

        with(mViewBinding) {
            // Save is visible only while coreData.isDifferentAccess is true; otherwise it is GONE.
            saveButton.visibility = if (coreData.isDifferentAccess) View.VISIBLE else View.GONE

            val isSelfUser = coreData.currentUser.userID == coreData.profileUser.userID
            // Picks one of four strings. saveEnabled chooses between the normal and no-access
            // wording, and isSelfUser chooses the own-access variant. The two strings for other
            // users take the profile user's first name as a format argument.
            headerLayout.description.text = if (coreData.saveEnabled) {
                if (isSelfUser) resources.getString(R.string.modifying_own_access_schedule_message)
                else resources.getString(R.string.access_schedule_description, coreData.profileUser.firstName)
            } else {
                if (isSelfUser) resources.getString(R.string.modifying_own_access_schedule_no_access_message)
                else resources.getString(R.string.access_schedule_no_access_description, coreData.profileUser.firstName)
            }
        }
    }

    private fun saveAccessLevel() {
        // Hides the content, shows the loading view and disables save, so a second tap cannot
        // start another save while one is pending.
        hideContent()

        with(mViewBinding) {
            loadingAccessScheduleView.visibility = View.VISIBLE
            saveButton.isEnabled = false
        }

        // Each save observes the LiveData returned by save() on the view lifecycle. Success leaves
        // the screen, so nothing is restored on that path.
        viewModel.save().observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {
                    LOG.info("Saved!")
                    GuestManagementUtils.navigateUp(this)
                }
                is Result.Failure -> {
                    // On failure the loading view is hidden and the content and button are shown
                    // again for a retry.
                    mErrorHandler.handleError(result.error)
                    with(mViewBinding) {
                        loadingAccessScheduleView.visibility = View.GONE
                        saveButton.visibility = View.VISIBLE
                        headerLayout.imageView.visibility = View.VISIBLE
                        headerLayout.description.visibility = View.VISIBLE
                        recyclerView.visibility = View.VISIBLE
                    }
                    // Re-enabled only after every view has been made visible again.
                    mViewBinding.saveButton.isEnabled = true
                }
            }
        }
    }

    // Hides the button, header and list but not the loading view; callers show and hide that view
    // themselves.
    fun hideContent() {
        with(mViewBinding) {
            saveButton.visibility = View.GONE
            headerLayout.imageView.visibility = View.GONE
            headerLayout.description.visibility = View.GONE
            recyclerView.visibility = View.GONE
        }
    }

    companion object {
        /**
         * The logger is tagged with this class's simple name.
         */
        private val LOG: AppLogger = AppLoggerFactory.getLogger(DoorbellAccessLevelFragment::class.java.simpleName)
    }
}
