package net.evvotec.sip.di.application.user.fcm

import dagger.Subcomponent
import net.evvotec.sip.gcm.FcmListenerService

/**
 * Component of the push-message processors, a child of UserComponent; one for each build().
 */
@FcmScope
@Subcomponent
interface FcmComponent {
    fun inject(fcmListenerService: FcmListenerService)

    @Subcomponent.Builder
    interface Builder {
        fun build(): FcmComponent
    }
}
