package unnamed

/** The kind of operation a view-model state or exception reports (ViewModelState.Success, ViewModelException): NotificationKind. */
typealias ViewModelEventType = NotificationKind
