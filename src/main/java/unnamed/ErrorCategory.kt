package unnamed

/** The kind of operation a view-model failure or success reports (ViewModelException, ViewModelState.Success): NotificationKind. */
typealias ErrorCategory = NotificationKind
