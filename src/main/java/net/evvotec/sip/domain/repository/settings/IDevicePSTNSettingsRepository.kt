/*
 * Sends a DevicePSTNSettingsRequest and completes, with no result value.
 */
package net.evvotec.sip.domain.repository.settings

import io.reactivex.rxjava3.core.Completable

import net.evvotec.sip.data.model.callthrough.DevicePSTNSettingsRequest

interface IDevicePSTNSettingsRepository {

    fun updateDevicePSTNSettings(devicePSTNSettingsRequest: DevicePSTNSettingsRequest): Completable
}
