package unnamed

import com.bradalia.luna.utils.viewmodel.ViewModelException

/**
 * The error of a failed view-model operation: its tag, its supplemental error code and the whole
 * exception. ViewModelException implements it; OperationResult.Failure delegates it to its error.
 */
interface OperationError : Tagged {
    val errorCode: Int
    val error: ViewModelException
}
