package unnamed

/** The design system's icon set (AppIcon) under the name the setup screens use (IconResource.X.resId). */
typealias IconResource = AppIcon
