/*
 * Collects an alert dialog's title, text, button labels with listeners and touch and cancel flags
 * through chainable setters. show then passes the whole builder to the listener's showAlertDialog
 * for display.
 */
package unnamed

import android.content.Context

/**
 * AlertDialog 的基本实现。用户可以定义按钮标题和操作，然后使用 [show] 函数显示它们。
 */
class DialogBuilder(
  private val context: Context,
  private val listener: AlertDialogModel.AlertDialogListener
) : AlertDialogModel, SettingsDelegateFactory {

  override var title: CharSequence? = null

  override var content: CharSequence? = null

  override var positiveText: CharSequence? = null
  override var neutralText: CharSequence? = null
  override var negativeText: CharSequence? = null

  override var positiveListener: AlertButtonListener? = null
  override var neutralListener: AlertButtonListener? = null
  override var negativeListener: AlertButtonListener? = null

  override var dismissOnTouch: Boolean = false
  override var cancelable: Boolean = true

  override fun addPositiveButton(
    textResId: Int,
    listener: AlertButtonListener
  ) = apply {
    positiveText = context.getText(textResId)
    positiveListener = listener
  }

  override fun addNegativeButton(
    textResId: Int,
    listener: AlertButtonListener
  ) = apply {
    negativeText = context.getText(textResId)
    negativeListener = listener
  }

  /**
   * An id of 0 or less clears the title instead of looking it up, so setTitle(0) gives a dialog
   * with no title.
   */
  override fun setTitle(titleResId: Int) =
    apply { this.title = if (titleResId > 0) context.getText(titleResId) else null }

  /**
   * Unlike setTitle, the id is not checked, so it must name an existing string resource.
   */
  override fun setContentView(contentResId: Int) = apply { content = context.getText(contentResId) }

  override fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

  /**
   * Only dismissOnTouch changes, to true; texts, listeners and cancelable keep their values.
   */
  override fun reset() = apply { dismissOnTouch = true }

  override fun show() = listener.showAlertDialog(this)
}
