package unnamed

/**
 * Key typed to [DefaultDisabledFeature].
 */
val typeToken: FunctionDescriptor2.Key2<DefaultDisabledFeature> =
    object : FunctionDescriptor2.Key2<DefaultDisabledFeature>() {}
