package unnamed

/** A payload's form for logs: its size only, the bytes redacted (the app logs "REDACTED" for sensitive values). */
fun ByteArray.toRedactedStringLoggable(): String = "REDACTED($size bytes)"
