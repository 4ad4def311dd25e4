/*
 * Two exception kinds the SDK raises, each carrying a message and an optional cause.
 */
package com.daldevo.usip.sdk.domain.exception

import com.daldevo.usip.sdk.utils.errors.USimpleSipError

/**
 * Errors the SDK reports to the application.
 */
sealed class USipException(message: String, cause: Throwable? = null) : Exception(message, cause) {
    class SdkCore(message: String, cause: Throwable? = null) : USipException(message, cause) {
        /**
         * Takes the message from the error's description and the cause from its inner value.
         */
        constructor(simpleError: USimpleSipError) : this(simpleError.description, simpleError.inner)
    }

    class PjSip(message: String, cause: Throwable? = null) : USipException(message, cause)
}
