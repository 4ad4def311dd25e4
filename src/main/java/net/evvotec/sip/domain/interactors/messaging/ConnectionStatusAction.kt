/*
 * Runs one side effect on the observer's dispatcher. Mode 0 calls workManager.b with
 * "resendMessages", and any other mode sets connectionObserved to true.
 */
package net.evvotec.sip.domain.interactors.messaging

import rx.functions.Action0

class ConnectionStatusAction(
    val observer: MessagingDispatcherInteractor.ConnectionStatusObserver,
    val mode: Int
) : Action0 {
    override fun call() {
        when (mode) {
            0 -> {
                observer.dispatcher.workManager.b("resendMessages")
            }

            else -> {
                observer.dispatcher.connectionObserved = true
            }
        }
    }
}
