package net.evvotec.sip.domain.interactors.fcm

import javax.inject.Inject
import net.evvotec.sip.di.application.user.fcm.FcmScope
import net.evvotec.sip.domain.interactors.call.ISoftphoneController
import net.evvotec.sip.domain.model.gcm.IncomingCallFcmData

/** An incoming-call push wakes the softphone, which registers and takes the call. */
@FcmScope
class IncomingCallNotificationProcessor @Inject constructor(
    private val softphoneController: ISoftphoneController
) {
    fun process(data: IncomingCallFcmData) {
        softphoneController.onIncomingCall(data)
    }
}
