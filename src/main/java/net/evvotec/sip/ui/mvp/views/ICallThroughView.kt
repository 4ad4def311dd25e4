package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView

interface ICallThroughView : MvpView {
    fun onRetryRequest2(message: String)

    fun onRequestSuccess2()

    fun showCallThroughProgressBar()

    /**
     * This is paired with showCallThroughProgressBar. Each is delivered once and is not replayed.
     */
    fun dismissCallThroughProgressBar2()
}
