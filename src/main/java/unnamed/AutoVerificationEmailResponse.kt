package unnamed

/** The callers' second name for [AutoVerificationEmailResult]. */
typealias AutoVerificationEmailResponse = AutoVerificationEmailResult
