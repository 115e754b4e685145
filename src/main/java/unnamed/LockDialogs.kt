/*
 * Builds and shows MaterialDialog prompts from a context fetched lazily through the getContext
 * lambda, and routes button presses to caller-supplied callbacks. Seven dialogs are kept in
 * nullable fields. Later calls can then skip or reuse an open one, and dismissAllDialogs can close
 * them together. The other dialogs are built fresh on each call and are either returned to the
 * caller or left untracked. Each show method reads its context through requiredContext, so all but
 * the offline and battery dialogs need an attached context at call time.
 */
package unnamed

import android.content.Context
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.StackingBehavior
import com.bradalia.luna.model.Lock

/**
 * The context comes from a lambda rather than a stored value, so each call sees whether the owner
 * is attached at that moment.
 */
class LockDialogs(private val getContext: () -> Context?) {
    /**
     * A field stays set after the user closes its dialog, so the duplicate guards check isShowing
     * rather than null; only the dismiss methods reset the fields to null.
     */
    private var infoDialog: MaterialDialog? = null
    private var confirmDialog: MaterialDialog? = null
    private var deleteDialog: MaterialDialog? = null
    private var offlineDialog: MaterialDialog? = null
    private var resetDialog: MaterialDialog? = null
    private var batteryDialog: MaterialDialog? = null
    private var pairingDialog: MaterialDialog? = null

    /**
     * Dismisses the info dialog unconditionally and clears the field, so the next
     * showLearnMoreNeutralDialog builds a new one.
     */
    fun dismissInfoDialog() {
        infoDialog?.dismiss()
        infoDialog = null
    }

    /** Dismisses every dialog this holder keeps and clears their references (the fragment's teardown). */
    fun dismissAllDialogs() {
        // Each dialog is dismissed before the fields are nulled. Clearing the delete and reset
        // fields makes their next show calls rebuild them with the callbacks passed at that time.
        listOf(infoDialog, confirmDialog, deleteDialog, offlineDialog, resetDialog, batteryDialog, pairingDialog)
            .forEach { it?.dismiss() }
        infoDialog = null
        confirmDialog = null
        deleteDialog = null
        offlineDialog = null
        resetDialog = null
        batteryDialog = null
        pairingDialog = null
    }

    // Throws when the owning fragment has no context
    val requiredContext: () -> Context = {
        requireNotNull(getContext()) { "Fragment $this not attached to a context." }
    }

    /**
     * The dialog is returned but not stored, so dismissAllDialogs cannot reach it. onAny receives
     * whichever DialogAction was pressed, in addition to the button-specific callback.
     */
    fun showLockPromptDialog(lockName: String, onAny: (DialogAction?) -> Unit, onPositive: () -> Unit, onNegative: () -> Unit): MaterialDialog {
        return MaterialDialog.Builder(requiredContext())
            .content(requiredContext().getString(R.string.dialog_content_create_new, lockName))
            .title(requiredContext().getString(R.string.dialog_label_create_new, lockName))
            .positiveText(R.string.send)
            .negativeText(R.string.dialog_not_now)
            .onAny { _, which -> onAny(which) }
            .onPositive { _, _ -> onPositive() }
            .onNegative { _, _ -> onNegative() }
            .show()
    }

    /**
     * Only the positive and neutral buttons have callbacks; the negative button just closes the
     * dialog.
     */
    fun showLockDialog(lockName: String, onPositive: () -> Unit, onSupportClick: () -> Unit): MaterialDialog {
        return MaterialDialog.Builder(requiredContext())
            .title(R.string.dialog_title_add_lock)
            .content(R.string.dialog_content_add_lock)
            .positiveText(requiredContext().getString(R.string.dialog_add_lock_name_positive, lockName))
            .neutralText(R.string.support)
            .negativeText(2132018865)
            .onPositive { _, _ -> onPositive() }
            .onNeutral { _, _ -> onSupportClick() }
            .show()
    }

    /**
     * Neither button has a callback, so both only close the dialog.
     */
    fun showPermissionDialog(): MaterialDialog {
        return MaterialDialog.Builder(requiredContext())
            .title(R.string.share_admin_required_header)
            .content(R.string.share_admin_required_content)
            .positiveText(R.string.ok)
            .negativeText(R.string.cancel)
            .show()
    }

    /**
     * The lock name is formatted into both the title and the content strings.
     */
    fun showLockNameDialog(lockName: String, onPositive: () -> Unit): MaterialDialog {
        return MaterialDialog.Builder(requiredContext())
            .title(requiredContext().getString(R.string.dialog_name_label, lockName))
            .content(requiredContext().getString(R.string.dialog_name_content, lockName))
            .positiveText(R.string.send)
            .negativeText(R.string.dialog_not_now)
            .onPositive { _, _ -> onPositive() }
            .show()
    }

    /**
     * The positive button runs onLearnMore, and onAny reports every button press, including the
     * negative one.
     */
    fun showLearnMoreDialog(onAny: (DialogAction?) -> Unit, onLearnMore: () -> Unit): MaterialDialog {
        return MaterialDialog.Builder(requiredContext())
            .title(R.string.april_learn_title)
            .content(R.string.april_learn_content)
            .positiveText(R.string.notice_position)
            .negativeText(R.string.learn_more)
            .onAny { _, which -> onAny(which) }
            .onPositive { _, _ -> onLearnMore() }
            .show()
    }

    fun showLearnMoreNeutralDialog(onLearnMore: () -> Unit) {
        // Returns without doing anything while an info dialog is already on screen, so repeated
        // calls never stack copies.
        if (infoDialog?.isShowing == true) return
        infoDialog = MaterialDialog.Builder(requiredContext())
            .title(R.string.dialog_title_smartthings_setup)
            .content(R.string.dialog_content_smartthings_setup)
            .positiveText(2132017155)
            .neutralText(2132017157)
            .onNeutral { _, _ -> onLearnMore() }
            .show()
    }

    /**
     * The dialog is not stored or returned, so only the user can close it.
     */
    fun showLearnMoreConfirmDialog(onLearnMore: () -> Unit) {
        MaterialDialog.Builder(requiredContext())
            .title(R.string.dialog_title_learn_more)
            .content(R.string.dialog_content_learn_more)
            .positiveText(R.string.ok_sentence)
            .negativeText(R.string.no)
            .onPositive { _, _ -> onLearnMore() }
            .show()
    }

    fun dismissConfirmDialog() {
        // Does nothing unless the stored dialog is currently showing. A reference to a dialog the
        // user already closed is kept until dismissAllDialogs.
        if (confirmDialog?.isShowing == true) {
            confirmDialog?.dismiss()
            confirmDialog = null
        }
    }

    /**
     * False when no confirm dialog has been shown yet or after it was cleared.
     */
    val isConfirmDialogShowing: Boolean get() = confirmDialog?.isShowing == true

    fun showNoticeDialog() {
        MaterialDialog.Builder(requiredContext())
            .title(R.string.notice_title)
            .content(R.string.notice_content)
            .positiveText(2132017165)
            .show()
    }

    /**
     * The update dialog is built explicitly and then shown; the negative button reports
     * cancellation through onCanceled.
     */
    fun showUpdateDialog(onUpdate: () -> Unit, onCanceled: () -> Unit) {
        MaterialDialog.Builder(requiredContext())
            .title(R.string.thermometer_update_title)
            .content(R.string.thermometer_update_content)
            .positiveText(R.string.update)
            .negativeText(2132017524)
            .onPositive { _, _ -> onUpdate() }
            .onNegative { _, _ -> onCanceled() }
            .build()
            .show()
    }

    /**
     * Same button wiring as showUpdateDialog; only the texts differ.
     */
    fun showUpdateLaterDialog(onUpdate: () -> Unit, onCanceled: () -> Unit) {
        MaterialDialog.Builder(requiredContext())
            .title(R.string.update_firmware_later)
            .content(R.string.update_firmware_later_description)
            .positiveText(R.string.update)
            .negativeText(R.string.later)
            .onPositive { _, _ -> onUpdate() }
            .onNegative { _, _ -> onCanceled() }
            .build()
            .show()
    }

    /**
     * The fallback builder is created before the alert builder so the alert's neutral lambda can
     * capture it. It is configured afterwards, which works because the lambda only runs on a later
     * click.
     */
    fun showTwoButtonDialog(onUpdate: () -> Unit, onCanceled: () -> Unit) {
        // The neutral button of each dialog switches over to the other one
        val fallbackDialog = MaterialDialog.Builder(requiredContext())
        // Builder.show builds a new dialog on every call, so switching back and forth creates a
        // new dialog each time instead of reopening the old one.
        val alertDialog = MaterialDialog.Builder(requiredContext())
            .title(R.string.dialog_title_steve_jobs)
            .content(R.string.dialog_content_steve_jobs, true)
            .positiveText(R.string.no_upper)
            .neutralText(2132019330)
            .onPositive { _, _ -> onUpdate() }
            .onNeutral { _, _ -> fallbackDialog.show() }

        // The fallback positive button gets an explicit colour from R.color.dusk, resolved against
        // the current context.
        fallbackDialog
            .title(R.string.dialog_title_fallback)
            .content(R.string.dialog_content_fallback)
            .neutralText(2132018159)
            .positiveText(2132020600)
            .positiveColor(ContextCompat.getColor(requiredContext(), R.color.dusk))
            .onNeutral { _, _ -> alertDialog.show() }
            .onPositive { _, _ -> onCanceled() }
        // Neither dialog is stored in a field, so dismissAllDialogs cannot close them.
        alertDialog.show()
    }

    fun showAlertDialog() {
        MaterialDialog.Builder(requiredContext())
            .title(R.string.dialog_title_local_key)
            .content(R.string.dialog_content_local_key)
            .positiveText(2132017160)
            .show()
    }

    /**
     * The caller's message string is used as the content verbatim.
     */
    fun showMessageDialog(message: String, onPositive: () -> Unit) {
        MaterialDialog.Builder(requiredContext())
            .title(R.string.message_title)
            .content(message)
            .positiveText(R.string.send)
            .negativeText(R.string.close)
            .onPositive { _, _ -> onPositive() }
            .show()
    }

    /**
     * cancelable(false) blocks back-press and outside-touch dismissal, so the user must pick a
     * button. StackingBehavior.ALWAYS lays the buttons out vertically.
     */
    fun showSupportDialog(onPositive: () -> Unit) {
        MaterialDialog.Builder(requiredContext())
            .content(R.string.dialog_content_support)
            .title(R.string.contact_support)
            .positiveText(R.string.launch)
            .negativeText(R.string.cancel)
            .stackingBehavior(StackingBehavior.ALWAYS)
            .cancelable(false)
            .onPositive { _, _ -> onPositive() }.build().show()
    }

    fun showDeleteDialog(onPositive: () -> Unit) {
        // The dialog is built only once and reused afterwards. Its onPositive stays the one from
        // the first call until dismissAllDialogs clears the field.
        if (deleteDialog == null) {
            deleteDialog = MaterialDialog.Builder(requiredContext())
                .title(R.string.system_status_delete_caption)
                .content(R.string.april_delete_content)
                .positiveText(R.string.system_status_delete_good)
                .negativeText(R.string.cancel)
                .onPositive { _, _ -> onPositive() }
                .build()
        }
        // Reopens the same dialog instance on every call.
        deleteDialog?.show()
    }

    /**
     * Returned to the caller and not tracked by this holder.
     */
    fun showPositiveActionDialog(onPositive: () -> Unit): MaterialDialog {
        return MaterialDialog.Builder(requiredContext())
            .title(2132019848)
            .content(2132019846)
            .positiveText(2132019847)
            .negativeText(R.string.cancel)
            .onPositive { _, _ -> onPositive() }
            .show()
    }

    fun showConfirmDialog(onPositive: () -> Unit) {
        // Each call replaces the stored reference, so dismissConfirmDialog and
        // isConfirmDialogShowing only see the latest confirm dialog.
        confirmDialog = MaterialDialog.Builder(requiredContext())
            .content(R.string.dialog_content_confirm)
            .title(R.string.dialog_title_confirm_lock)
            .positiveText(R.string.dialog_button_confirm_lock)
            .negativeText(2132018159)
            .stackingBehavior(StackingBehavior.ALWAYS)
            .cancelable(false)
            .onPositive { _, _ -> onPositive() }
            .build()
            .also { it.show() }
    }

    fun showOfflineDialog() {
        // The context is checked first so requiredContext cannot throw here. A detached owner or
        // an already visible offline dialog makes the call a no-op.
        if (getContext() == null || offlineDialog?.isShowing == true) return
        offlineDialog = MaterialDialog.Builder(requiredContext())
            .title(R.string.dialog_title_offline)
            .content(R.string.dialog_content_offline)
            .positiveText(R.string.ok)
            .show()
    }

    /**
     * Built once and reused, like the delete dialog, so its callback is fixed until
     * dismissAllDialogs clears the field.
     */
    fun showResetDialog(onPositive: () -> Unit) {
        if (resetDialog == null) {
            resetDialog = MaterialDialog.Builder(requiredContext())
                .title(R.string.dialog_title_reset)
                .content(R.string.dialog_content_reset)
                .positiveText(R.string.remove)
                .negativeText(R.string.cancel)
                .onPositive { _, _ -> onPositive() }
                .build()
        }
        resetDialog?.show()
    }

    fun showBatteryWarning(
        batteryWarningPopup: Lock.BatteryWarningPopup,
        onBatteriesChanged: () -> Unit,
        onDismissed: () -> Unit,
    ) {
        // The same guard as the offline dialog: no context or a visible battery dialog skips the
        // call.
        if (getContext() == null || batteryDialog?.isShowing == true) return
        // A null title or message from the popup becomes an empty string. The negative button runs
        // onBatteriesChanged, and the dismiss listener calls onDismissed whenever the dialog
        // closes.
        batteryDialog = MaterialDialog.Builder(requiredContext())
            .title(batteryWarningPopup.title ?: "")
            .iconRes(R.drawable.battery_outline)
            .content(batteryWarningPopup.message ?: "")
            .positiveText(R.string.ok)
            .stackingBehavior(StackingBehavior.ALWAYS)
            .btnStackedGravity(GravityEnum.START)
            .negativeText(R.string.remind_later)
            .onNegative { _, _ -> onBatteriesChanged() }
            .dismissListener { onDismissed() }
            .show()
    }

    /**
     * Skips the call while a pairing dialog is already visible.
     */
    fun showPairingDialog() {
        if (pairingDialog?.isShowing == true) return
        pairingDialog = MaterialDialog.Builder(requiredContext())
            .title(R.string.dialog_title_led_choice)
            .content(R.string.dialog_content_led_choice)
            .positiveText(R.string.gotcha)
            .show()
    }

    /**
     * isOwner picks the content and positive text. For example, false gives the user notice with
     * an OK button plus learn more; true gives the owner notice, a reset button, learn more and an
     * extra close button.
     */
    fun showFixLockDialog(isOwner: Boolean, onFixClick: () -> Unit, onLearnMore: () -> Unit) {
        MaterialDialog.Builder(requiredContext())
            .title(R.string.system_fix_title)
            .content(if (isOwner) R.string.system_fix_notice_owner else R.string.system_fix_notice_user)
            .positiveText(if (isOwner) R.string.dialog_button_reset else R.string.ok)
            .negativeText(R.string.system_fix_learn_more)
            .also { builder ->
                if (isOwner) {
                    // The neutral close button has no callback and only dismisses the dialog.
                    builder.neutralText(R.string.close)
                }
            }
            .cancelable(false)
            .onPositive { _, _ -> onFixClick() }
            .onNegative { _, _ -> onLearnMore() }
            .show()
    }
}
