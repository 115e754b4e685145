/*
 * Turns successful view-model results into a modal announcement dialog. Each success holding an
 * Announcement logs an analytics event when a user ID is present. It then builds a non-cancelable
 * dialog from the content's title, message and optional buttons. The dialog field remembers the
 * last dialog, so a result arriving while it is visible is skipped rather than stacked. The
 * positive button can open a link, with a fixed store link as fallback.
 */
package com.bradalia.luna.ui.main.announcement

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Observer
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.StackingBehavior
import com.afollestad.materialdialogs.Theme
import com.bradalia.luna.R
import com.bradalia.luna.model.announcement.AnnouncementAlertResponse
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.AnnouncementAnalytics
import unnamed.AppLogger
import unnamed.AppLoggerFactory
import unnamed.ResultStatus

class AnnouncementAlertObserver(private val context: Context) :
    Observer<OperationResult<AnnouncementAlertViewModel.DialogContent>> {
    companion object {
        val logger: AppLogger = AppLoggerFactory.getLogger(AnnouncementAlertObserver::class.java.simpleName)
    }

    /**
     * The last dialog shown; showAnnouncement checks it so at most one announcement dialog is
     * visible at a time.
     */
    private var dialog: MaterialDialog? = null

    private fun showAnnouncement(viewState: AnnouncementAlertViewModel.DialogContent) {
        // Other DialogContent variants are dropped silently, with no log and no dialog.
        if (viewState !is AnnouncementAlertViewModel.DialogContent.Announcement) {
            return
        }
        // The event is logged only for a non-null userID, and it is logged before the duplicate
        // check, so a skipped repeat is still tracked.
        viewState.userID?.let {
            trackAnnouncementShown(
                announcementAlertResponse = viewState.announcementAlertResponse,
                eventType = ResultStatus.SUCCESS,
                userID = it,
                houseId = viewState.houseId
            )
        }
        // cancelable(false) stops back presses and outside taps from closing the dialog; only its
        // buttons dismiss it.
        val builder = MaterialDialog.Builder(context)
            .title(viewState.title)
            .content(viewState.message)
            .titleGravity(GravityEnum.START)
            .contentGravity(GravityEnum.START)
            .theme(Theme.LIGHT)
            .widgetColor(context.getColor(R.color.LightBlue))
            .positiveColor(context.getColor(R.color.LightBlue))
            .neutralColor(context.getColor(R.color.LightBlue))
            .stackingBehavior(StackingBehavior.ALWAYS)
            .cancelable(false)

        // The positive button is added only when positiveText is non-null; a positiveLink without
        // text is never opened.
        viewState.positiveText?.let {
            builder.positiveText(it)
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    // Without a link, the positive button only closes the dialog.
                    viewState.positiveLink?.let { uri ->
                        try {
                            // An ActivityNotFoundException here, when no app handles the URI,
                            // sends the user to the fallback listing.
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
                        } catch (ne: ActivityNotFoundException) {
                            // Fall back to the app's Google Play listing
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.bradalia.bennu")
                                )
                            )
                        }
                    }
                }
        }
        // The neutral button has no action beyond closing the dialog.
        viewState.neutralText?.let {
            builder.neutralText(it)
                .onNeutral { dialog, _ ->
                    dialog.dismiss()
                }
        }

        // For example, the first result finds dialog null and stores the shown dialog. A second
        // result while it is visible is logged and skipped. After the user closes it, isShowing is
        // false, so the next result shows a new dialog.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                // dialog is showing, don't need to show again.
                logger.info("This announcement dialog is showing, don't need to show again.")
                return
            } else {
                dialog = builder.show()
            }
        } else {
            dialog = builder.show()
        }
    }

    private fun trackAnnouncementShown(
        announcementAlertResponse: AnnouncementAlertResponse?,
        eventType: ResultStatus,
        userID: String,
        houseId: String?
    ) {
        // Arguments are passed as userID, response, houseId, then eventType, which is not the
        // parameter order.
        AnnouncementAnalytics.logAnnouncementAlert(userID, announcementAlertResponse, houseId, eventType)
    }

    override fun onChanged(result: OperationResult<AnnouncementAlertViewModel.DialogContent>) {
        // Only Success results reach showAnnouncement; every other result type is just logged.
        when (result) {
            is OperationResult.Success -> {
                showAnnouncement(result.value)
            }
            else -> logger.info("Don't need to handle other view model result")
        }
    }
}
