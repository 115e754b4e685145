package unnamed

/** A promotion the app shows: [type] names it in analytics and keys its last request (AppPreferences). */
class Promo(val type: AnalyticsKey)
