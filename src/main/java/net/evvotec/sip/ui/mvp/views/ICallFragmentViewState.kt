/*
 * Relays the three ICallFragmentView calls to attached views through Moxy's command queue. Each
 * method queues a command in beforeApply, calls every attached view, then runs afterApply. The two
 * setters use AddToEndSingleStrategy, so only the latest command of each kind stays queued and is
 * replayed whenever a view reattaches. showCallRoutedToWireless uses SkipStrategy, so it reaches
 * only the views attached at that moment.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

class `ICallFragmentView$$State` : MvpViewState<ICallFragmentView>(), ICallFragmentView {
    override fun setFlipAndMoreButtonEnabled(isEnable: Boolean) {
        val setFlipAndMoreButtonEnabledCommand = SetFlipAndMoreButtonEnabledCommand(isEnable)
        mViewCommands.beforeApply(setFlipAndMoreButtonEnabledCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.setFlipAndMoreButtonEnabled(isEnable) }
            mViewCommands.afterApply(setFlipAndMoreButtonEnabledCommand)
        }
    }

    /**
     * Under AddToEndSingleStrategy, a second call removes the earlier queued command. For example,
     * after true then false, a reattached view receives only false.
     */
    inner class SetFlipAndMoreButtonEnabledCommand(val isEnable: Boolean) :
        ViewCommand<ICallFragmentView>("setFlipAndMoreButtonEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICallFragmentView) {
            view.setFlipAndMoreButtonEnabled(isEnable)
        }
    }

    override fun setCurrentUserExtensionNumber(extensionNumber: String) {
        val setCurrentUserExtensionNumberCommand = SetCurrentUserExtensionNumberCommand(extensionNumber)
        mViewCommands.beforeApply(setCurrentUserExtensionNumberCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.setCurrentUserExtensionNumber(extensionNumber) }
            mViewCommands.afterApply(setCurrentUserExtensionNumberCommand)
        }
    }

    inner class SetCurrentUserExtensionNumberCommand(val extensionNumber: String) :
        ViewCommand<ICallFragmentView>("setCurrentUserExtensionNumber", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICallFragmentView) {
            view.setCurrentUserExtensionNumber(extensionNumber)
        }
    }

    override fun showCallRoutedToWireless() {
        val showCallRoutedToWirelessCommand = ShowCallRoutedToWirelessCommand()
        mViewCommands.beforeApply(showCallRoutedToWirelessCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showCallRoutedToWireless() }
            mViewCommands.afterApply(showCallRoutedToWirelessCommand)
        }
    }

    /**
     * SkipStrategy keeps this command out of the queue. If no view is attached, the notice is
     * lost, and it is never replayed on reattach.
     */
    inner class ShowCallRoutedToWirelessCommand : ViewCommand<ICallFragmentView>("showCallRoutedToWireless", SkipStrategy::class.java) {
        override fun apply(view: ICallFragmentView) {
            view.showCallRoutedToWireless()
        }
    }
}
