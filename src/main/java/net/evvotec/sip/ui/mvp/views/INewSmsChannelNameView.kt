/*
 * Declares the SMS channel name screen's calls, including two showError overloads, one of which
 * takes format arguments.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView

interface INewSmsChannelNameView : MvpView {

    fun setChannelName(channelName: String)

    fun setCreateEnabled(enabled: Boolean)

    fun showProgressDialog(textRes: Int)

    fun hideProgressDialog()

    fun showError(error: Int)

    fun showError(error: Int, vararg args: Any)
}
