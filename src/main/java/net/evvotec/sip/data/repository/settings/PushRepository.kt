/*
 * Hands a push token to the push service gateway wrapped in PushData. The Completable the gateway
 * returns decides when the request runs.
 */
package net.evvotec.sip.data.repository.settings

import net.evvotec.sip.data.datasource.rest.gateways.voice.IPushServiceGateway
import net.evvotec.sip.data.model.settings.PushData
import net.evvotec.sip.domain.repository.settings.IPushRepository
import rx.Completable

class PushRepository(
    private val pushServiceGateway: IPushServiceGateway
) : IPushRepository {

    override fun registerToken(token: String): Completable =
        pushServiceGateway.registerPushData(PushData(token))
}
