/*
 * Declares a contract that adds nothing beyond what Transformer2 defines.
 */
package unnamed

interface ConnectionHandlerContract : Transformer2
