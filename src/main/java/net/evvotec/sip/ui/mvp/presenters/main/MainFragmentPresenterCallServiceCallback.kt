/*
 * Turns softphone call-list updates into the presenter's hasActiveCalls flag. Errors, incoming
 * messages, status codes and quality changes are ignored.
 */
package net.evvotec.sip.ui.mvp.presenters.main

import net.evvotec.sip.domain.interactors.call.ISoftphoneServiceCallback
import net.evvotec.sip.service.CallQuality
import net.evvotec.sip.service.CallState

class MainFragmentPresenterCallServiceCallback(
    val presenter: MainFragmentPresenter
) : ISoftphoneServiceCallback {
    override fun onSoftphoneError(code: Int, message: String?) = Unit

    override fun onIncomingMessage(from: String?, message: String?) = Unit

    override fun onStatusCode(code: Int) = Unit

    override fun onCallQualityChanged(quality: CallQuality?, isConnected: Boolean) = Unit

    override fun onCallsUpdated(statesOfCalls: List<CallState>) {
        presenter.hasActiveCalls = with(presenter.callsDataMapper.mapCallStates(statesOfCalls)) {
            isNotEmpty() && any {
                // A call counts as active when its mapped state is 0, 3 or 4. For example, states
                // [1, 3] set the flag true, while an empty list sets it false.
                listOf(0, 3, 4).contains(it.state)
            }
        }
    }
}
