package unnamed

/**
 * Exposes a way to give a Job2 its parent Job after creation.
 */
@BindModelHook
interface JobParentAttacher : Job2 {
    fun attachParentJob(parentJob: Job)
}
