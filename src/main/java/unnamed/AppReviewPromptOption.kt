package unnamed

/** The callers' second name for [SatisfactionRating]: the answer chosen in the app review prompt. */
typealias AppReviewPromptOption = SatisfactionRating
