package unnamed

/** A Play services task, under the name the code imports it by. */
typealias Task<T> = com.google.android.gms.tasks.Task<T>
