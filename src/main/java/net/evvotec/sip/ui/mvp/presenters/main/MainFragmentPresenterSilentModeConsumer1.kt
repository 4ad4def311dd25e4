/*
 * RxJava Consumer, usable as an onNext handler, that forwards each silent mode event to the
 * presenter's onSilentModeEvent.
 */
package net.evvotec.sip.ui.mvp.presenters.main

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeEvent

class MainFragmentPresenterSilentModeConsumer1(
    val presenter: MainFragmentPresenter
) : Consumer<SilentModeEvent> {
    override fun accept(t: SilentModeEvent) {
        presenter.onSilentModeEvent(t)
    }
}
