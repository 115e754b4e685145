/*
 * Carries the image, texts, title and visibility flags for an install-instructions view, and
 * compares instances by value across all eight properties. equals and hashCode read the same
 * fields, so equal instances always hash alike, and toString prints each field by name. Unless a
 * Drawable subclass overrides equals, backgroundImage matches only the same instance.
 */
package unnamed

import android.graphics.drawable.Drawable

public class InstallInstructionsViewProvider(
  public val backgroundImage: Drawable?,
  public val installInstructionMessage: CharSequence?,
  public val installInstructionDescription: String?,
  public val actionBarTitle: String?,
  public val installInstructionDescriptionVisibility: Boolean,
  public val installInstrBtnVisibility: Boolean,
  public val continueBtnText: String?,

  public val installInstructionsBtnText: String?,
) {
  /**
   * Compares fields in declaration order and returns false at the first mismatch; two nullable
   * fields match when both are null.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is InstallInstructionsViewProvider) return false

    if (backgroundImage != other.backgroundImage) return false
    if (installInstructionMessage != other.installInstructionMessage) return false
    if (installInstructionDescription != other.installInstructionDescription) return false
    if (actionBarTitle != other.actionBarTitle) return false
    if (installInstructionDescriptionVisibility != other.installInstructionDescriptionVisibility)
        return false
    if (installInstrBtnVisibility != other.installInstrBtnVisibility) return false
    if (continueBtnText != other.continueBtnText) return false
    if (installInstructionsBtnText != other.installInstructionsBtnText) return false

    return true
  }

  /**
   * Uses the 31-multiplier hash over the fields equals compares, counting null as 0. Example: all
   * nulls and both flags false give 0 for four steps, then 1237 for the first false flag (Boolean
   * false hashes to 1237), then 31*1237+1237 = 39584, then 1227104 and finally 38040224.
   */
  override fun hashCode(): Int {
    var result = backgroundImage?.hashCode() ?: 0
    result = 31 * result + (installInstructionMessage?.hashCode() ?: 0)
    result = 31 * result + (installInstructionDescription?.hashCode() ?: 0)
    result = 31 * result + (actionBarTitle?.hashCode() ?: 0)
    result = 31 * result + installInstructionDescriptionVisibility.hashCode()
    result = 31 * result + installInstrBtnVisibility.hashCode()
    result = 31 * result + (continueBtnText?.hashCode() ?: 0)
    result = 31 * result + (installInstructionsBtnText?.hashCode() ?: 0)
    return result
  }

  /**
   * The Drawable and CharSequence appear through their own toString output.
   */
  override fun toString(): String {
    return "InstallInstructionsViewProvider(" +
      "backgroundImage=$backgroundImage, " +
      "installInstructionMessage=$installInstructionMessage, " +
      "installInstructionDescription=$installInstructionDescription, " +
      "actionBarTitle=$actionBarTitle, " +
      "installInstructionDescriptionVisibility=$installInstructionDescriptionVisibility, " +
      "installInstrBtnVisibility=$installInstrBtnVisibility, " +
      "continueBtnText=$continueBtnText, " +
      "installInstructionsBtnText=$installInstructionsBtnText" +
      ")"
  }
}
