/*
 * Retrofit calls that set or clear silent mode for the current device, addressed through _me. POST
 * sends the settings and DELETE removes them, and both only complete or fail.
 */
package net.evvotec.sip.data.datasource.rest.apis.apiV2

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.data.model.settings.silentmode.ServerSilentModeSettings
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST

interface SilentModeApi {

    @DELETE("v2/devices/_me/silent-mode")
    fun deleteSilentMode(): Completable

    @POST("v2/devices/_me/silent-mode")
    fun postSilentMode(@Body settings: ServerSilentModeSettings): Completable
}
