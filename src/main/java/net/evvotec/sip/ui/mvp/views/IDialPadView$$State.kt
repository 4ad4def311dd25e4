package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy

// Records each call as a command and forwards it to the currently attached views.
class `IDialPadView$$State` : MvpViewState<IDialPadView>(), IDialPadView {
    /**
     * AddToEnd keeps every call, so replay repeats each value in call order.
     */
    override fun clearHintOnClickInNumber(isClearHintOnClickInNumber: Boolean) {
        val command = ClearHintOnClickInNumberCommand(isClearHintOnClickInNumber)
        f.b(command)
        if (s.isNullOrEmpty()) return
        s.forEach { it.clearHintOnClickInNumber(isClearHintOnClickInNumber) }
        f.a(command)
    }

    /**
     * The field is named isClear but holds the isClearHintOnClickInNumber value passed to the
     * method.
     */
    class ClearHintOnClickInNumberCommand(val isClear: Boolean) :
        ViewCommand<IDialPadView>(AddToEndStrategy::class.java) {
        override fun a(view: MvpView) {
            (view as IDialPadView).clearHintOnClickInNumber(isClear)
        }
    }
}
