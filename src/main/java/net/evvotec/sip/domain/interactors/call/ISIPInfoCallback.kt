package net.evvotec.sip.domain.interactors.call

/**
 * The outcome of a SIP INFO request sent out of a call.
 */
interface ISIPInfoCallback {
    fun onSuccess()

    fun onError()
}
