/*
 * Forwards the PSTN settings request to CallThroughApi and moves the subscription to the io
 * scheduler; nothing is cached locally.
 */
package net.evvotec.sip.data.repository.settings

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.data.datasource.rest.apis.api.CallThroughApi
import net.evvotec.sip.data.model.callthrough.DevicePSTNSettingsRequest
import net.evvotec.sip.domain.repository.settings.IDevicePSTNSettingsRepository
import net.evvotec.sip.utils.rx.Rx3Schedulers

class DevicePSTNSettingsRepository(
    private val callThroughApi: CallThroughApi
) : IDevicePSTNSettingsRepository {
    override fun updateDevicePSTNSettings(request: DevicePSTNSettingsRequest): Completable =
        callThroughApi.updateDevicePSTNSettings(request).subscribeOn(Rx3Schedulers.ioScheduler())
}
