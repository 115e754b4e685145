package unnamed

import com.bradalia.luna.model.intermediary.AppFeaturesModel

/** Picks the activity feed's version from the server's feature flags (activityFeedV4, then activityFeedV3). */
class FeedVersionResolver {

    /** V2 is the feed when neither flag is on (the older ActivityFeedV2Flag's feed). */
    enum class FeedVersion { V2, V3, V4 }

    fun resolve(): FeedVersion = when {
        AppFeaturesModel.isActivityFeedV4Enabled() -> FeedVersion.V4
        AppFeaturesModel.isActivityFeedV3Enabled() -> FeedVersion.V3
        else -> FeedVersion.V2
    }

    fun getFeedVersion(): FeedVersion = resolve()
}
