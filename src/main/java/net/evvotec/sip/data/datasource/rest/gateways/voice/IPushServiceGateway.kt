/*
 * Sends push registration data; pushData may be null.
 */
package net.evvotec.sip.data.datasource.rest.gateways.voice

import net.evvotec.sip.data.model.settings.PushData

import rx.Completable

interface IPushServiceGateway {

    fun registerPushData(pushData: PushData?) : Completable
}
