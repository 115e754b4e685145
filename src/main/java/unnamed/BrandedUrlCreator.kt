package unnamed

/** The callers' second name for [BrandUrlBuilder]. */
typealias BrandedUrlCreator = BrandUrlBuilder
