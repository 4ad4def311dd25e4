/*
 * Moxy view contract whose three calls are relayed by ICallFragmentView$$State.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView

interface ICallFragmentView : MvpView {
    fun setFlipAndMoreButtonEnabled(isEnable: Boolean)

    fun setCurrentUserExtensionNumber(extensionNumber: String)

    fun showCallRoutedToWireless()
}
