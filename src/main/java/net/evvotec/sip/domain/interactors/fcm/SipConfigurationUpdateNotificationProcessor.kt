/*
 * Forwards a configuration-change push straight to the update scheduler and returns nothing, so
 * the caller logs no processing result for it.
 */
package net.evvotec.sip.domain.interactors.fcm

import javax.inject.Inject
import net.evvotec.sip.data.repository.configuration.IConfigurationUpdateScheduler
import net.evvotec.sip.di.application.user.fcm.FcmScope

/** A configuration-change push fetches the SIP configuration again, now. */
@FcmScope
class SipConfigurationUpdateNotificationProcessor @Inject constructor(
    private val configurationUpdateScheduler: IConfigurationUpdateScheduler
) {
    fun process() {
        configurationUpdateScheduler.scheduleRefresh(null, false)
    }
}
