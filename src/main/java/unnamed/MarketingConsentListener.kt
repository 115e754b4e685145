package unnamed

/** Listener for marketing consent. */
interface MarketingConsentListener {
  /** Called with whether marketing was accepted. */
  fun onMarketingConsentChanged(marketingAccepted: Boolean)
}
