package unnamed

/** A Glide target not bound to a view. */
typealias rl8<T> = com.bumptech.glide.request.target.CustomTarget<T>
