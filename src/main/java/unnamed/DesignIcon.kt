package unnamed

/** The design system's icon set (AppIcon) under the name the window-actuator screens use (DesignIcon.X.resId). */
typealias DesignIcon = AppIcon
