/*
 * Identity filter over authentication flags that lets only true values through.
 */
package net.evvotec.sip.domain.interactors.chatshistory

import rx.functions.Func1

internal object ConnectionAuthChangeFunction : Func1<Boolean, Boolean> {
    override fun call(isAuthenticated: Boolean): Boolean {
        return isAuthenticated
    }
}
