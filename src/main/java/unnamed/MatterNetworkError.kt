package unnamed

/**
 * Why the Matter network screens could not load or change a lock's Matter networks. The error
 * route carries the constant's name.
 */
enum class MatterNetworkError {
    UNABLE_TO_DISCONNECT,
    UNABLE_TO_LOAD_NETWORKS_CONNECTIVITY_FAILURE,
    UNABLE_TO_LOAD_NETWORKS_SERVER_FAILURE,
    UNEXPECTED_MODULE_STATUS,
    UNEXPECTED_MODULE_TYPE,
}
