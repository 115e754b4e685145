package unnamed

// The analytics tracker, under the other name its callers use.
typealias FireAnalytics = ScreenViewTracker
