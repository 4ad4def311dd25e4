package net.evvotec.sip.domain.interactors.fcm

import net.evvotec.sip.gcm.FcmData

/** Takes the pushes FcmListenerService receives. */
interface IFcmListenerServiceInteractor {
    fun handleMessage(fcmData: FcmData)
    fun handleNewToken()
}
