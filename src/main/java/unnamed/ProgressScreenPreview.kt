package unnamed

/**
 * Preview data for a progress screen.
 * 
 * @property title Screen title
 * @property progressMessage Current progress message
 * @property showCancelButton Whether cancel button is visible
 * @property showCloseIcon Whether close icon is visible
 * @property showImagePlaceholder Whether image placeholder is visible
 */
data class ProgressScreenPreview(
    val title: String,
    val progressMessage: String,
    val showCancelButton: Boolean = false,
    val showCloseIcon: Boolean = false,
    val showImagePlaceholder: Boolean = false
)
