/*
 * Moxy view contract: retry prompt, success signal, and progress bar show and dismiss.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView

interface ICallThroughView : MvpView {
    fun onRetryRequest(message: String)

    fun onRequestSuccess()

    fun showCallThroughProgressBar()

    fun dismissCallThroughProgressBar()
}
