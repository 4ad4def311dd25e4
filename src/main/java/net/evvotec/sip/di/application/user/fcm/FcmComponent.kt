package net.evvotec.sip.di.application.user.fcm

import dagger.Subcomponent

/**
 * Component of the push-message processors, a child of UserComponent; one for each build().
 */
@FcmScope
@Subcomponent
interface FcmComponent {

    @Subcomponent.Builder
    interface Builder {
        fun build(): FcmComponent
    }
}
