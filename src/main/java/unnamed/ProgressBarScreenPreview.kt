package unnamed

/**
 * One preview sample of ProgressBarScreen (ProgressBarScreenPreviewProvider): the texts it shows,
 * and whether it shows the spinner or the stay-near-your-device warning.
 */
data class ProgressBarScreenPreview(
    val title: String,
    val subTitle: String,
    val description: String,
    val showLoading: Boolean = false,
    val warning: Boolean = false,
)
