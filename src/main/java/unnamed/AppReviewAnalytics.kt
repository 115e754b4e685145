package unnamed

/** Reports what the user answered in the app review prompt. */
object AppReviewAnalytics {
    private val LOG = AppLoggerFactory.getLogger("AppReviewAnalytics")

    fun logDialogEvent(dialogTitle: String, selectedOption: String) {
        LOG.info("App review dialog \"{}\": selected \"{}\"", dialogTitle, selectedOption)
    }
}
