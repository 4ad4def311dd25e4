/*
 * RxJava error Consumer that hands each throwable to the presenter's shared handleError.
 */
package net.evvotec.sip.ui.mvp.presenters.main

import io.reactivex.rxjava3.functions.Consumer

class MainFragmentPresenterSilentModeConsumer2(
    val presenter: MainFragmentPresenter
) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        MainFragmentPresenter.handleError(presenter, t)
    }
}
