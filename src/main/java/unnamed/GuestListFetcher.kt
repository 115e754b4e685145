package unnamed

/** The house guest-list source that the guest list and invitation view models are handed (getHouseUsers). */
typealias GuestListFetcher = GuestListRepository
