/*
 * Describes what a lock-handing result screen shows: icon, tint, message, primary button text, its
 * click type and a button identifier string. The factory maps each handing result to a filled
 * state, reading strings from the Context and taking both tints from the caller. Success gets the
 * check icon and the primary color. Skip and retry share the exclamation icon and the negative
 * color.
 */
package unnamed

import android.content.Context
import androidx.compose.ui.graphics.Color
import com.bradalia.luna.R
import com.bradalia.luna.ui.setup.lock.handing.model.HandingResult
import com.bradalia.luna.ui.setup.lock.handing.model.HandingResult.RETRY
import com.bradalia.luna.ui.setup.lock.handing.model.HandingResult.SKIP
import com.bradalia.luna.ui.setup.lock.handing.model.HandingResult.SUCCESSFUL
import com.bradalia.luna.ui.setup.lock.handing.model.HandingButtonClickType
import com.bradalia.luna.ui.setup.lock.handing.model.HandingButtonClickType.CONTINUE
import com.bradalia.luna.ui.setup.lock.handing.model.HandingButtonClickType.SKIP_FOR_NOW
import com.bradalia.luna.ui.setup.lock.handing.model.HandingButtonClickType.TRY_AGAIN
import unnamed.AppIcon.CHECK_CIRCLE
import unnamed.AppIcon.EXCLAMATION_CIRCLE

/**
 * The defaults form an empty state: icon 0, black tint, blank strings and CONTINUE. Each factory
 * branch overrides every field.
 */
data class HandingLockResultState(
  val handingResultIcon: Int = 0,
  val imageTint: Color = Color.Black,
  val handingMessageText: String = "",
  val primaryButtonText: String = "",
  val primaryButtonClickType: HandingButtonClickType = CONTINUE,
  val primaryButtonResIdentifier: String = "",
) {

  companion object Factory {
    fun fromHandingResult(
      resultType: HandingResult,
      context: Context,
      colorContentPrimary: Color,
      colorContentNegative: Color
    ): HandingLockResultState {
      // The when is an expression with no else branch, so it must cover every HandingResult value;
      // adding a value breaks compilation until a branch is added here.
      return when (resultType) {
        SUCCESSFUL -> HandingLockResultState().copy(
            handingResultIcon = CHECK_CIRCLE.resId,
            handingMessageText =
            context.getString(R.string.string_luna_5221),
            primaryButtonText = context
                .getString(R.string.string_luna_567),
            primaryButtonClickType = CONTINUE,
            primaryButtonResIdentifier = "handing_continue_button",
            imageTint = colorContentPrimary
        )
        // Differs from retry only in message, button text, click type and identifier.
        SKIP -> HandingLockResultState().copy(
            handingResultIcon = EXCLAMATION_CIRCLE.resId,
            handingMessageText =
            context.getString(R.string.string_luna_5219),
            primaryButtonText = context
                .getString(R.string.string_luna_6681),
            primaryButtonClickType = SKIP_FOR_NOW,
            primaryButtonResIdentifier = "handing_skip_button",
            imageTint = colorContentNegative
        )
        RETRY -> HandingLockResultState().copy(
            handingResultIcon = EXCLAMATION_CIRCLE.resId,
            handingMessageText =
            context.getString(R.string.string_luna_5223),
            primaryButtonText = context
                .getString(R.string.string_luna_6403),
            primaryButtonClickType = TRY_AGAIN,
            primaryButtonResIdentifier = "handing_try_again_button",
            imageTint = colorContentNegative
        )
      }
    }
  }
}
