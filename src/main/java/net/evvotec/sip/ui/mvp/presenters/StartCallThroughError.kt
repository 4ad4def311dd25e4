package net.evvotec.sip.ui.mvp.presenters

/**
 * Why a call-through request could not be started; the presenter picks the analytics reason by it.
 */
sealed class StartCallThroughError : Exception() {
    object InvalidPhoneNumber : StartCallThroughError()
    object NoNetworkConnection : StartCallThroughError()
    object SipNotRegistered : StartCallThroughError()
}
