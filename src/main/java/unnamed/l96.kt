package unnamed

/** How Glide shows a drawable as it loads. */
typealias l96 = com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
