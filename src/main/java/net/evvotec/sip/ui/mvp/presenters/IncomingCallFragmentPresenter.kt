package net.evvotec.sip.ui.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.service.CallState
import net.evvotec.sip.ui.mvp.views.IIncomingCallFragmentView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Keeps the incoming call screen open only while its call is still ringing: once the call is
 * gone, answered or ended, the screen is closed.
 */
@InjectViewState
class IncomingCallFragmentPresenter(component: UserComponent?) : BasePresenter<IIncomingCallFragmentView>() {

    private val logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Calls)

    init {
        component?.injectIncomingCallFragmentPresenter(this)?.run { isInjected = true }
    }

    fun onCallStateChanged(callState: CallState?) {
        logger.debug("[onCallStateChanged: ${callState?.let { CallState.stateName(it.state) }}]", null)
        if (callState == null || callState.state != CALL_INCOMING) {
            viewState.closeScreen()
        }
    }

    private companion object {
        /** CallState.state of a call that rings and is not answered yet. */
        const val CALL_INCOMING = 3
    }
}
