/*
 * Contract for modules that can be registered and unregistered. DUMMY does nothing on either call.
 */
package com.daldevo.usip.sdk.domain.module

interface SipModule {

    fun unregister()

    suspend fun register()

    companion object {
        val DUMMY: SipModule = object : SipModule {
            override fun unregister() {
            }

            override suspend fun register() {
            }
        }
    }
}
