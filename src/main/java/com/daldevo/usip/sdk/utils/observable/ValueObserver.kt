package com.daldevo.usip.sdk.utils.observable

/**
 * Told each new value of a [RegistrationObservable].
 */
interface ValueObserver {
    fun onValueChanged(o: Any?)
}
