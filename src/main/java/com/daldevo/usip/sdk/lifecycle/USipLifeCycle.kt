/*
 * Declares an initialization check and a runner that executes functions only after initialization.
 */
package com.daldevo.usip.sdk.lifecycle

interface USipLifeCycle {
    fun isInitialized(): Boolean

    interface FnRunner {
        fun runWhenInitialized(function: () -> Unit)
    }
}
