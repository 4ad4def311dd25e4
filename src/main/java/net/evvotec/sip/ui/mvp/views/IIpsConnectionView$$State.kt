/*
 * Mirrors the connection view's three title setters into the command queue and onto attached
 * views. Each setter records the command through beforeApply and returns if no view is attached;
 * otherwise it calls each view and finishes with afterApply. Every command uses
 * AddToEndSingleStrategy, so the queue holds at most one command per setter.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `IIpsConnectionView$$State` : MvpViewState<IIpsConnectionView?>(), IIpsConnectionView {
    override fun setTitleShown(shown: Boolean, title: CharSequence) {
        // The command keeps a reference to the given title, so replay to a later view passes that
        // same CharSequence object.
        val command = SetTitleShownCommand(shown, title)
        mViewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.setTitleShown(shown, title)
        }
        mViewCommands.afterApply(command)
    }

    override fun setAppTitleShown(shown: Boolean) {
        val command = SetAppTitleShownCommand(shown)
        mViewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.setAppTitleShown(shown)
        }
        mViewCommands.afterApply(command)
    }

    override fun setConnectingTitleShown(shown: Boolean) {
        // The three setters use separate command classes, so none replaces another. After
        // setAppTitleShown(true) and then setConnectingTitleShown(true), both stay queued and are
        // replayed in that order.
        val command = SetConnectingTitleShownCommand(shown)
        mViewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.setConnectingTitleShown(shown)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetAppTitleShownCommand(val shown: Boolean) :
        ViewCommand<IIpsConnectionView?>("setAppTitleShown", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IIpsConnectionView?) {
            view!!.setAppTitleShown(shown)
        }
    }

    inner class SetTitleShownCommand(val shown: Boolean, val title: CharSequence) :
        ViewCommand<IIpsConnectionView?>("setTitleShown", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IIpsConnectionView?) {
            view!!.setTitleShown(shown, title)
        }
    }

    inner class SetConnectingTitleShownCommand(val shown: Boolean) :
        ViewCommand<IIpsConnectionView?>("setConnectingTitleShown", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IIpsConnectionView?) {
            view!!.setConnectingTitleShown(shown)
        }
    }
}
