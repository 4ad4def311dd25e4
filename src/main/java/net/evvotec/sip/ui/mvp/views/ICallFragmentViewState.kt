package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

class `ICallFragmentView$$State` : MvpViewState<ICallFragmentView>(), ICallFragmentView {
    override fun setFlipAndMoreButtonEnabled(isEnable: Boolean) {
        val setFlipAndMoreButtonEnabledCommand = SetFlipAndMoreButtonEnabledCommand(isEnable)
        f.b(setFlipAndMoreButtonEnabledCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.setFlipAndMoreButtonEnabled(isEnable) }
            f.a(setFlipAndMoreButtonEnabledCommand)
        }
    }

    /**
     * AddToEndSingleStrategy keeps only the newest command of this type. A reattached view gets
     * the last enabled flag rather than every toggle.
     */
    inner class SetFlipAndMoreButtonEnabledCommand(val isEnable: Boolean) :
        ViewCommand<ICallFragmentView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: ICallFragmentView) {
            view.setFlipAndMoreButtonEnabled(isEnable)
        }
    }

    override fun setCurrentUserExtensionNumber(extensionNumber: String) {
        val setCurrentUserExtensionNumberCommand = SetCurrentUserExtensionNumberCommand(extensionNumber)
        f.b(setCurrentUserExtensionNumberCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.setCurrentUserExtensionNumber(extensionNumber) }
            f.a(setCurrentUserExtensionNumberCommand)
        }
    }

    /**
     * The same rule applies here: only the most recent extension number is kept for replay.
     */
    inner class SetCurrentUserExtensionNumberCommand(val extensionNumber: String) :
        ViewCommand<ICallFragmentView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: ICallFragmentView) {
            view.setCurrentUserExtensionNumber(extensionNumber)
        }
    }

    override fun showCallRoutedToWireless() {
        val showCallRoutedToWirelessCommand = ShowCallRoutedToWirelessCommand()
        f.b(showCallRoutedToWirelessCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showCallRoutedToWireless() }
            f.a(showCallRoutedToWirelessCommand)
        }
    }

    /**
     * SkipStrategy keeps nothing for replay. Only views in s at call time see this notice, and a
     * view attached later never does.
     */
    inner class ShowCallRoutedToWirelessCommand : ViewCommand<ICallFragmentView>(SkipStrategy::class.java) {
        override fun a(view: ICallFragmentView) {
            view.showCallRoutedToWireless()
        }
    }
}
