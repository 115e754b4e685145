/*
 * Holds either data or an error code with its cause, and lets handlers be chained because each
 * do-method returns this.
 */
package unnamed

class OperationOutcome<DATA : Any, ERROR_CODE : Any, ERROR : Throwable> : Result2<DATA, ERROR_CODE, ERROR> {
  
  constructor(data: DATA) : super(data)
  constructor(errorCode: ERROR_CODE, cause: ERROR) : super(errorCode, cause)
  
  fun doOnError(errorHandler: (ERROR_CODE, ERROR) -> Unit) : OperationOutcome<DATA, ERROR_CODE, ERROR> {
    errorCode?.let { 
      // Assumes error is set whenever errorCode is.
      errorHandler.invoke(it, error!!)
    }
    
    return this
  }
  
  fun doOnSuccess(successHandler: (DATA) -> Unit) : OperationOutcome<DATA, ERROR_CODE, ERROR> {
    data?.let { 
      successHandler.invoke(it)
    }
    
    return this
  }
}
