package unnamed

/** The promotions the app may show; each keeps the time it was last requested under [key]. */
enum class AnalyticsKey(val key: String) {
    CONNECT_20("promo.connect20"),
    AIRBNB_CONNECT("promo.airbnb.connect"),
    NOT_NEAR_LOCK("promo.not.near.lock"),
    NO_LOCK_FOR_DB("promo.no.lock.for.doorbell")
}
