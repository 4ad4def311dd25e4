package net.evvotec.sip.domain.repository.settings

import rx.Single

interface IPushTokenRepository {

    /**
     * The device's current push token.
     */
    val pushToken: Single<String?>
}
