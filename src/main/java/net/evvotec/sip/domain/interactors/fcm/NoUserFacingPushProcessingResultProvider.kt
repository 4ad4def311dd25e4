/*
 * A constant answer: each call gives NOT_DISPLAYED, with no state or dependencies, so one injected
 * instance can be shared.
 */
package net.evvotec.sip.domain.interactors.fcm

import javax.inject.Inject
import net.evvotec.sip.gcm.FcmProcessingResult

class NoUserFacingPushProcessingResultProvider @Inject constructor() : INoUserFacingPushProcessingResultProvider {
    override fun provideResult(): FcmProcessingResult = FcmProcessingResult.NOT_DISPLAYED
}
