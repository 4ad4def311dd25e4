package net.evvotec.sip.data.repository.client_instance

import net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoiceV2Api
import net.evvotec.sip.data.datasource.storages.IClientInstanceStorage
import net.evvotec.sip.domain.model.client_instance.DeviceInfo
import net.evvotec.sip.domain.repository.client_instance.IClientInstanceRepository
import net.evvotec.sip.domain.repository.settings.ISystemSettingsRepository
import net.evvotec.sip.utils.rx.RxSchedulers
import rx.Completable
import rx.Single

/**
 * This install's client instance on the backend, keyed by the device id: registration, the settings
 * the backend keeps for it, the heartbeat and its removal at sign-out.
 */
class ClientInstanceRepository(
    private val voiceV2Api: VoiceV2Api,
    private val clientInstanceStorage: IClientInstanceStorage,
    private val systemSettingsRepository: ISystemSettingsRepository
) : IClientInstanceRepository {

    override fun fetchClientInstances(): Single<DeviceInfo.Read> =
        voiceV2Api.getClientInstance().subscribeOn(RxSchedulers.ioScheduler())

    /** Registers under [clientId], kept as the instance's hash once the backend took it. */
    override fun registerClientInstance(clientId: String, deviceInfo: DeviceInfo.Register): Completable =
        voiceV2Api.registerClientInstance(clientId, deviceInfo)
            .doOnCompleted { clientInstanceStorage.setClientInstanceHash(clientId) }
            .subscribeOn(RxSchedulers.ioScheduler())

    /** [deviceId] carries the time of the heartbeat (its callers pass the current time). */
    override fun updateHeartbeat(deviceId: Long): Completable =
        voiceV2Api.updateClientInstanceHeartbeat(systemSettingsRepository.getDeviceId(), deviceId)
            .subscribeOn(RxSchedulers.ioScheduler())

    override fun updateSettingsClientInstance(updateInfo: DeviceInfo.Update): Completable =
        voiceV2Api.updateClientInstance(updateInfo)
            .subscribeOn(RxSchedulers.ioScheduler())

    override fun unregisterClientInstance(): Completable =
        voiceV2Api.deleteClientInstance(systemSettingsRepository.getDeviceId())
            .doOnCompleted { clientInstanceStorage.clearClientInstance() }
            .subscribeOn(RxSchedulers.ioScheduler())
}
