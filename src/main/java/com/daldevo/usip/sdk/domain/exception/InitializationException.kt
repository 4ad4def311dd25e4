/*
 * Initialization errors are IllegalStateExceptions; AlreadyInitialized appends its USipError's
 * description to a fixed message.
 */
package com.daldevo.usip.sdk.domain.exception

import com.daldevo.usip.sdk.utils.errors.USipError

sealed class InitializationException(message: String) : IllegalStateException(message) {
    class AlreadyInitialized(val error: USipError) : InitializationException("SDK is already initialized. ${error.description}")
}
