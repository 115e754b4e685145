package unnamed

/** What PelneTroSignalStateIndicator shows: a cycling loader, a result (success, warning, error, unknown) or nothing. */
enum class PelneTroSignalState {
    Loading,
    Success,
    Warning,
    Error,
    Unknown,
    Hidden,
}
