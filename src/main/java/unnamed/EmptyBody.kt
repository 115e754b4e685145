package unnamed

/** A raw response body (firmware images): okhttp's [okhttp3.ResponseBody], what AugustRESTClient's downloads return. */
typealias EmptyBody = okhttp3.ResponseBody
