/*
 * Turns the softphone's SIP INFO result callback into the outcome of a pending Single.
 */
package net.evvotec.sip.ui.mvp.presenters

import io.reactivex.rxjava3.core.SingleEmitter
import net.evvotec.sip.domain.interactors.call.ISIPInfoCallback

class CallThroughSipInfoCallback(private val emitter: SingleEmitter<Unit>) : ISIPInfoCallback {

    override fun onSuccess() {
        emitter.onSuccess(Unit)
    }

    override fun onError() {
        // Every failure is reported as SipNotRegistered, whatever the cause.
        emitter.onError(StartCallThroughError.SipNotRegistered)
    }
}
