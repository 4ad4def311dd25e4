/*
 * Declares client instance calls as RxJava 1 types: fetching instances, registering with a client
 * id, a heartbeat by device id, a settings update and unregistering.
 */
package net.evvotec.sip.domain.repository.client_instance

import net.evvotec.sip.domain.model.client_instance.DeviceInfo
import rx.Completable
import rx.Single

interface IClientInstanceRepository {

    fun fetchClientInstances(): Single<DeviceInfo.Read>
    fun registerClientInstance(clientId: String, deviceInfo: DeviceInfo.Register): Completable
    fun updateHeartbeat(deviceId: Long): Completable
    fun updateSettingsClientInstance(updateInfo: DeviceInfo.Update): Completable
    fun unregisterClientInstance(): Completable
}
