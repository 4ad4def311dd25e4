package net.evvotec.sip.domain.repository.settings

import rx.Completable

interface IPushRepository {

    /**
     * Sends the push token to the server, so pushes for this user reach this device.
     */
    fun registerToken(token: String): Completable
}
