/*
 * Implements the push, SIP-configuration and cleanup gateways over two Rx1 voice APIs, and each
 * call is subscribed on the IO scheduler. All calls except resetConfiguration go to the legacy
 * API. getSipConfiguration gets the provisioning URL, and fetchSipConfiguration downloads the PBX
 * configuration from a URL the caller supplies, which can be the one getSipConfiguration returned.
 */
package net.evvotec.sip.data.datasource.rest.gateways.voice.impl

import javax.inject.Singleton

import net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2Api
import net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2ApiLegacy
import net.evvotec.sip.data.datasource.rest.gateways.voice.ICleanupGateway
import net.evvotec.sip.data.datasource.rest.gateways.voice.IPushServiceGateway
import net.evvotec.sip.data.datasource.rest.gateways.voice.ISipConfigurationGateway
import net.evvotec.sip.data.model.settings.PushData
import net.evvotec.sip.utils.rx.RxSchedulers

import rx.Completable

@Singleton
class VoiceV2Gateway(
        private val voiceV2Api: VoiceV2Api,
        private val voiceV2ApiLegacy: VoiceV2ApiLegacy
) : IPushServiceGateway, ISipConfigurationGateway, ICleanupGateway {

    override fun getSipConfiguration() =
            voiceV2ApiLegacy.getProvisioningUrl().subscribeOn(RxSchedulers.ioScheduler())

    override fun fetchSipConfiguration(url: String) =
            voiceV2ApiLegacy.getPbxConfiguration(url).subscribeOn(RxSchedulers.ioScheduler())

    override fun registerPushData(pushData: PushData?): Completable =
            voiceV2ApiLegacy.subscribeToPush(pushData).subscribeOn(RxSchedulers.ioScheduler())

    /**
     * Resetting is done by creating a new SIP device on the non-legacy API.
     */
    override fun resetConfiguration(): Completable =
            voiceV2Api.createSipDevice().subscribeOn(RxSchedulers.ioScheduler())

    override fun cleanup(): Completable =
            voiceV2ApiLegacy.deleteDevice().subscribeOn(RxSchedulers.ioScheduler())
}
