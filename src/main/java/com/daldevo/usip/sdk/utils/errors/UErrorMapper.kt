/*
 * Maps each failure of an SDK call to one USipException; USipMethodRunner.execute calls it before
 * rethrowing.
 */
package com.daldevo.usip.sdk.utils.errors

import com.daldevo.usip.sdk.domain.exception.USipException

/**
 * Turns what the SIP stack throws into the SDK's exceptions.
 */
class UErrorMapper {
    /**
     * A USipException passes through unwrapped, and a null message becomes the class's simple
     * name.
     */
    fun map(throwable: Throwable): USipException = when (throwable) {
        is USipException -> throwable
        is IllegalStateException, is IllegalArgumentException ->
            USipException.PjSip(throwable.message ?: throwable.javaClass.simpleName, throwable)
        else -> USipException.SdkCore(USimpleSipError(throwable.message ?: throwable.javaClass.simpleName, throwable))
    }
}
