package net.evvotec.sip.ui.mvp.views

import android.content.Intent
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * The sign-in screen: a login field, the web login page and the error shown under them.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ILoginView : MvpView {

    /** The kinds of sign-in error, in the order the screen's error layouts are chosen by. */
    enum class LoginErrorType { NO_AUTH, DEVICES_LIMIT, NETWORK, UNKNOWN }

    fun setLoginEnabled(enabled: Boolean)
    fun setLoginError(error: Boolean)
    fun setProgressShown(shown: Boolean)
    fun setWebViewShown(shown: Boolean)
    fun setErrorShown(type: LoginErrorType?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun startWebViewLoad(url: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun startWebViewReload()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun stopWebViewLoad()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setLoginResultAndFinish(result: Intent)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun startActivityAndFinish(activity: Intent)
}
