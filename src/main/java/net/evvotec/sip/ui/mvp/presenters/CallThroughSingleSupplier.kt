/*
 * Defers the call-through start: every get() builds a fresh SingleCreate around PresenterCallbacks
 * with kind 0. The network and number checks therefore run again on each subscription.
 */
package net.evvotec.sip.ui.mvp.presenters

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Supplier
import io.reactivex.rxjava3.internal.operators.single.SingleCreate

class CallThroughSingleSupplier(
    @JvmField val presenter: CallThroughPresenter,
    @JvmField val destinationNumber: String
) : Supplier<Single<Unit>> {
    override fun get(): Single<Unit> {
        return SingleCreate(PresenterCallbacks(presenter, destinationNumber, 0))
    }
}
