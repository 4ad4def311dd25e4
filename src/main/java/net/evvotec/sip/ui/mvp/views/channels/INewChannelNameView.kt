/*
 * Declares the calls a presenter may make on the screen for naming a new channel. The
 * interface-level AddToEndSingleStrategy keeps only the latest of each setter or dialog call for
 * replay to a newly attached view, while both showError overloads override it so that each error
 * is delivered once.
 */
package net.evvotec.sip.ui.mvp.views.channels

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface INewChannelNameView: MvpView {
    fun setChannelName(channelName: String)

    fun setChannelDescription(channelDescription: String)

    fun setChannelIsPublic(channelIsPublic: Boolean)

    fun setNextBtnEnabled(nextBtnEnabled: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showError(errorCode: Int)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showError(errorCode: Int, vararg formatArgs: Any?)

    fun showProgressDialog(messageResId: Int)

    fun hideProgressDialog()
}
