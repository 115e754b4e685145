package unnamed

/**
 * What an alert dialog shows: its title, content and up to three buttons with their listeners.
 */
interface AlertDialogModel {
    val title: CharSequence?
    val content: CharSequence?
    val positiveText: CharSequence?
    val neutralText: CharSequence?
    val negativeText: CharSequence?
    val positiveListener: AlertButtonListener?
    val neutralListener: AlertButtonListener?
    val negativeListener: AlertButtonListener?
    val dismissOnTouch: Boolean
    val cancelable: Boolean

    /** A support dialog is shown through the support flow instead of a plain dialog. */
    val isSupportDialog: Boolean
        get() = false

    /** Shows the dialogs that a model describes. */
    interface AlertDialogListener {
        fun showAlertDialog(alertModel: AlertDialogModel)
    }
}

/** Called with the dialog's model and the button pressed. */
typealias AlertButtonListener = (AlertDialogModel, ButtonType) -> Unit
