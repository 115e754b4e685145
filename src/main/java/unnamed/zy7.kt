package unnamed

/** Converts Retrofit bodies with Gson. */
typealias zy7 = retrofit2.converter.gson.GsonConverterFactory
