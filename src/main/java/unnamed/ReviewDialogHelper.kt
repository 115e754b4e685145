/*
 * Runs a chain of dialogs about reviewing a device, recording each answer in analytics and
 * AppPreferences. showReviewPrompt builds the first dialog and subscribes to it. Each button press
 * arrives as a (dialog, action) Pair in onFirstDialogAction, which picks a store review dialog, a
 * support email dialog or none. Each follow-up handles its button in doOnNext. Its switchIfEmpty
 * source runs a dismiss handler when buttonResults completes without an item. A per-device-type
 * "ask for feedback" flag is read before the follow-ups open and written back by several handlers.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.CompoundButton
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.util.Pair
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.StackingBehavior
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.deviceResourceModel.DistributorModel
import com.bradalia.luna.network.http.AugustAPIClient
import io.reactivex.Observable
import io.reactivex.Observer

object ReviewDialogHelper {

    private val logger = LunaLoggerFactory.getLogger("ReviewDialogHelper")

    /**
     * askKey is the flag value read when the first prompt was answered. The negative button and
     * dismissal write it back; only the positive button turns the flag off.
     */
    fun buildReviewDialog(
        context: Context,
        augDeviceType: AugDeviceType,
        device: AugDevice?,
        distributorModel: DistributorModel,
        askKey: Boolean,
        userId: String?
    ): Observable<*> {
        // All three fields are needed: accountName for the title and toast, productName for the
        // content, storeURL for the store link. Otherwise the error is logged and Observable.empty<Any>() is
        // returned instead of a dialog.
        return if (
            distributorModel.accountName != null &&
            distributorModel.productName != null &&
            distributorModel.storeURL != null
        ) {
            LegacyDialogBuilder(context)
                .title(context.getString(R.string.amazon_leave_review_button_text, distributorModel.accountName))
                .content(context.getString(R.string.amazon_leave_review_question_with_device, distributorModel.productName))
                .positiveText(R.string.amazon_leave_review_yes)
                .negativeText(R.string.amazon_leave_review_no)
                .buttonResults()
                .doOnNext { action ->
                    onReviewDialogAction(
                        device,
                        userId,
                        augDeviceType,
                        distributorModel,
                        context,
                        askKey,
                        action
                    )
                }
                .switchIfEmpty { dialog ->
                    onReviewDismissed(
                        device,
                        userId,
                        augDeviceType,
                        askKey,
                        dialog
                    )
                }
        } else {
            logger.error("distributor is missing field")
            Observable.empty<Any>()
        }
    }

    /**
     * Works like buildReviewDialog but has no precondition: a null deviceTypeString is formatted
     * as "null", and only the positive button leads to an email.
     */
    fun buildSupportDialog(
        context: Context,
        device: AugDevice?,
        deviceTypeString: String?,
        userId: String?
    ): Observable<*> {
        return LegacyDialogBuilder(context)
            .title(R.string.amazon_need_anything_else_question)
            .content(context.getString(R.string.amazon_need_anything_else_question_description, deviceTypeString))
            .positiveText(R.string.amazon_need_anything_else_yes)
            .negativeText(R.string.amazon_leave_review_close)
            .buttonResults()
            .doOnNext { action ->
                onSupportDialogAction(device, userId, context, deviceTypeString, action)
            }
            .switchIfEmpty { dialog ->
                onSupportDismissed(device, userId, dialog)
            }
    }

    /**
     * The stored flag is the inverse of the checkbox: checking "never ask again" stores false for
     * this device type.
     */
    fun onCheckboxToggled(augDeviceType: AugDeviceType?, buttonView: CompoundButton?, isChecked: Boolean) {
        AppPreferences.setAskForFeedback(augDeviceType, !isChecked)
    }

    /**
     * Called through flatMap for each action of the first prompt. It records the request, then
     * reads the ask flag, which already reflects any checkbox change, and passes it on as askKey.
     * Example: box checked, then negative pressed, gives askKey false and the support dialog
     * opens.
     */
    fun onFirstDialogAction(
        augDeviceType: AugDeviceType,
        device: AugDevice?,
        userId: String?,
        context: Context,
        distributorModel: DistributorModel,
        deviceNameRes: Int,
        justInst: Pair<MaterialDialog?, DialogAction?>
    ): Observable<*> {
        // Record for reviewing later.
        AppPreferences.recordAmazonRequest()
        val askKey: Boolean = AppPreferences.isAskForFeedback(augDeviceType)
        return when (justInst.second) {
            DialogAction.POSITIVE -> {
                ProductReviewAnalytics.logFeedbackRequested(device, "Positive", userId)
                buildReviewDialog(context, augDeviceType, device, distributorModel, askKey, userId)
            }

            DialogAction.NEGATIVE -> {
                ProductReviewAnalytics.logFeedbackRequested(device, "Negative", userId)
                buildSupportDialog(context, device, context.getString(deviceNameRes), userId)
            }

            DialogAction.NEUTRAL -> {
                ProductReviewAnalytics.logFeedbackRequested(device, "Close", userId)
                // Close turns the flag off whatever the checkbox state.
                AppPreferences.setAskForFeedback(augDeviceType, false)
                // An empty result adds nothing downstream. If the prompt stream then completes
                // with no items, showReviewPrompt's switchIfEmpty also runs onPromptDismissed.
                Observable.empty<Any>()
            }

            else -> Observable.empty<Any>()
        }
    }

    fun onPromptDismissed(
        device: AugDevice?,
        userId: String?,
        augDeviceType: AugDeviceType?,
        dialog: Observer<*>
    ) {
        ProductReviewAnalytics.logFeedbackRequested(device, "PromptClose", userId)
        // Writes back the value it just read, so the flag keeps any checkbox change; only the
        // analytics event has an effect.
        AppPreferences.setAskForFeedback(augDeviceType, AppPreferences.isAskForFeedback(augDeviceType))
    }

    @SuppressLint("StringFormatInvalid")
    fun onSupportDialogAction(
        device: AugDevice?,
        userId: String?,
        context: Context,
        deviceTypeString: String?,
        action: Pair<MaterialDialog?, DialogAction?>
    ) {
        // Any action other than positive, including null, returns before logging or building the
        // email.
        if (action.second != DialogAction.POSITIVE) {
            return
        }
        ProductReviewAnalytics.logLeaveFeedback(device, userId)

        val emailSubject = context.getString(R.string.need_help_support_request_title, deviceTypeString)
        // Device manufacturer, model and OS release go into the body through the precontent format
        // string.
        val diagnosticInfo = String.format("\nAugust Version: %s\nPhone: %s-%s\nAndroid Version: %s", "26.12.0", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE)
        val emailBody = context.getString(R.string.need_help_support_request_precontent, diagnosticInfo)
        val emailIntent = AugustUtils.createFeedbackIntent(context, emailSubject, emailBody, true)
        // Checking resolveActivity first keeps startActivity from throwing
        // ActivityNotFoundException when no app handles the intent.
        if (emailIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(emailIntent)
        } else {
            logger.error("the user doesn't have an email client?!")
        }
    }

    /**
     * Runs from buildSupportDialog's switchIfEmpty; it only logs and leaves the ask flag
     * unchanged.
     */
    fun onSupportDismissed(
        device: AugDevice?,
        userId: String?,
        defaultButton: Observer<*>
    ) {
        ProductReviewAnalytics.logLeaveFeedbackWithAnswer(device, "PromptClose", userId)
    }

    fun onReviewDialogAction(
        device: AugDevice?,
        userId: String?,
        augDeviceType: AugDeviceType?,
        distributorModel: DistributorModel,
        context: Context,
        askKey: Boolean,
        it: Pair<MaterialDialog?, DialogAction?>
    ) {
        // Positive turns the flag off before trying the store, so prompts stop even if no app can
        // open the link. Negative restores askKey, and anything else does nothing.
        when (it.second) {
            DialogAction.POSITIVE -> {
                ProductReviewAnalytics.logLeaveReview(device, userId)
                AppPreferences.setAskForFeedback(augDeviceType, false)
                val link = distributorModel.storeURL
                // buildReviewDialog only builds this dialog after checking that storeURL is
                // non-null.
                val storeIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                if (storeIntent.resolveActivity(context.packageManager) != null) {
                    // The toast appears only when an app will open the link.
                    Toast.makeText(context, context.getString(R.string.amazon_leave_review_from, distributorModel.accountName), Toast.LENGTH_SHORT).show()
                    context.startActivity(storeIntent)
                } else {
                    logger.error("Error launching amazon entirely!")
                }
            }

            DialogAction.NEGATIVE -> AppPreferences.setAskForFeedback(augDeviceType, askKey)
            else -> Unit
        }
    }

    /**
     * Dismissal restores askKey just like the negative button, and also logs PromptClose.
     */
    fun onReviewDismissed(
        device: AugDevice?,
        userId: String?,
        augDeviceType: AugDeviceType?,
        askKey: Boolean,
        it: Observer<*>
    ) {
        ProductReviewAnalytics.logLeaveReviewWithAnswer(device, "PromptClose", userId)
        AppPreferences.setAskForFeedback(augDeviceType, askKey)
    }

    /**
     * Entry point: returns nothing. The chain is subscribed with the API client's observer, so all
     * outcomes go through the handlers above.
     */
    fun showReviewPrompt(
        context: Context,
        deviceType: AugDeviceType,
        device: AugDevice?,
        distributorModel: DistributorModel,
        userId: String
    ) {

        // Only these four device types have a name string; any other type throws
        // IllegalArgumentException before a dialog is built.
        @StringRes val deviceNameRes = when (deviceType) {
            AugDeviceType.DOORBELL -> R.string.doorbell_name
            AugDeviceType.KEYPAD -> R.string.keypad_name
            AugDeviceType.LOCK -> R.string.lock_name
            AugDeviceType.BRIDGE -> R.string.connect_name
            else -> throw IllegalArgumentException("I have no idea what's happening here.")
        }
        // The three buttons are always stacked. The checkbox starts unchecked and writes the flag
        // on each toggle, before a button press reads it.
        LegacyDialogBuilder(context)
            .title(R.string.amazon_leave_review_prompt_title)
            .content(
                context.getString(
                    R.string.amazon_leave_review_prompt_description, context.getString(
                        deviceNameRes
                    )
                )
            )
            .positiveText(R.string.amazon_leave_review_prompt_yes)
            .neutralText(R.string.amazon_leave_review_prompt_close)
            .negativeText(R.string.amazon_leave_review_prompt_no)
            .stackingBehavior(StackingBehavior.ALWAYS)
            .checkBoxPrompt(context.resources.getString(R.string.never_ask_again), false) { buttonView, isChecked ->
                onCheckboxToggled(deviceType, buttonView, isChecked)
            }
            .buttonResults()
            .flatMap { action ->
                onFirstDialogAction(deviceType, device, userId, context, distributorModel, deviceNameRes, action)
            }
            .switchIfEmpty { dialog ->
                onPromptDismissed(device, userId, deviceType, dialog)
            }
            .subscribe(AugustAPIClient.getObserver())
    }
}
