/*
 * Gives the current wall-clock time in milliseconds; UTimeFactory reads System.currentTimeMillis.
 */
package com.daldevo.usip.sdk.domain.datetime

interface TimeFactory {
    fun currentTimeMs(): Long
}

class UTimeFactory : TimeFactory {
    override fun currentTimeMs(): Long = System.currentTimeMillis()
}
