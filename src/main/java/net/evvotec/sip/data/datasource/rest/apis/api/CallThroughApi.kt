package net.evvotec.sip.data.datasource.rest.apis.api

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.data.model.callthrough.DevicePSTNSettingsRequest
import retrofit2.http.Body
import retrofit2.http.PUT

/** This device's carrier settings on the voice server. */
interface CallThroughApi {
    @PUT("v2/devices/_me/pstn-settings")
    fun updateDevicePSTNSettings(@Body request: DevicePSTNSettingsRequest): Completable
}
