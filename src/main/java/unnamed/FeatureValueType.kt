package unnamed

/** The Gson type of a feature flag's value (AppFeatureKey.type; AppFeatureRepository reads it with gson.fromJson). */
typealias FeatureValueType<T> = com.google.gson.reflect.TypeToken<T>
