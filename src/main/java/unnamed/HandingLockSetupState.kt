/*
 * Immutable screen state of image source, message text and two flags; createDefault sets a fixed
 * drawable and a resource message, other fields keep defaults.
 */
package unnamed

import android.content.Context

data class HandingLockSetupState(
  val productImageUrl: String? = null,
  val productImage: Int = 0,
  val handingMessageText: String = "",
  val showProgress: Boolean = false,
  val showContinueButton: Boolean = false,
) {
  companion object {
    fun createDefault(
      context: Context,
    ): HandingLockSetupState {
      // Text is read from resources through the given Context.
      val handingMessageText = context.getString(2132019426)
      return HandingLockSetupState().copy(
        productImage = R.drawable.traits_lock_samantha_preview_tall,
        handingMessageText = handingMessageText,
      )
    }
  }
}
