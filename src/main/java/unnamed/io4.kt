package unnamed

/** A Glide target bound to a view. */
typealias io4<T, Z> = com.bumptech.glide.request.target.CustomViewTarget<T, Z>
