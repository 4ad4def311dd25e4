/*
 * Native module whose registration and extra logging live in the usip library. The companion loads
 * the library when the class is initialized.
 */
package com.daldevo.usip.sdk.domain.module

class Nat64Module(
    private val enabledProvider: suspend () -> Boolean
) : SipModule {

    override suspend fun register() {
        registerModule()
        // The provider is asked on each register call, so a changed setting applies at the next
        // registration.
        if(enabledProvider()) {
            enableExtraLogs()
        } else {
            disableExtraLogs()
        }
    }

    override fun unregister() {
        unregisterModule()
    }

    companion object {
        init {
            System.loadLibrary("usip")
        }
    }

    private external fun registerModule()
    private external fun unregisterModule()
    private external fun enableExtraLogs()
    private external fun disableExtraLogs()
}
