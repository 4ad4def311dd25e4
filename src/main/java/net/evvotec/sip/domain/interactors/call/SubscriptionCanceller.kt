/*
 * Cancellable that unregisters one softphone service callback from the interactor's connection
 * state service when the stream is disposed.
 */
package net.evvotec.sip.domain.interactors.call

import io.reactivex.rxjava3.functions.Cancellable

class SubscriptionCanceller(
    private val interactor: CallsInteractor,
    private val callback: ISoftphoneServiceCallback
) : Cancellable {

    override fun cancel() {
        interactor.connectionStateService.unregisterCallback(callback)
    }
}
