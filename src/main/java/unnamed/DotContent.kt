package unnamed

/** What a Dot's tag holds and the pairing request sends (DotViewModel). */
class DotContent(val serialNumber: String, val firmwareVersion: String)
