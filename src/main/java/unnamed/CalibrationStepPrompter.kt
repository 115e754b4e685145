package unnamed

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.tallevo.model.CalibrationAssetsModel

/**
 * Shows a calibration step on the calibration screen's views: the step's image, its instructions
 * and its button labels. Which buttons and whether the progress bar show is left to the caller.
 */
class CalibrationStepPrompter(
    private val heroImageView: ImageView,
    private val contentTextView: TextView,
    private val positiveButton: TextView,
    private val neutralButton: TextView,
    private val progressBar: ProgressBar,
) {
    /** A null model (no calibration resources loaded) leaves the screen as it is. */
    fun showPrompt(model: CalibrationAssetsModel?) {
        model ?: return
        model.image?.let { Glide.with(heroImageView).load(it).into(heroImageView) }
        contentTextView.text = model.instructionText
        positiveButton.text = model.primaryButtonText
        neutralButton.text = model.secondaryButtonText
    }
}
