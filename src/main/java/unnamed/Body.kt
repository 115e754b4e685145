package unnamed

/** Body is retrofit2.http.Body, used here under another name. */
typealias Body = retrofit2.http.Body
