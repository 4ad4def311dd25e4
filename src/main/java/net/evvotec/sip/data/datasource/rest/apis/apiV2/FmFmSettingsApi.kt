/*
 * Retrofit calls that read and update two user settings, the FmFm settings and the forward
 * timeout, each through a GET and a PUT under users/.
 */
package net.evvotec.sip.data.datasource.rest.apis.apiV2

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.fmfm.FmFmSettingsEntity
import net.evvotec.sip.data.model.fmfm.ForwardTimeoutEntity
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

interface FmFmSettingsApi {

    @GET("users/getFmFmSettings")
    fun getFmFmSettings(): Single<FmFmSettingsEntity>

    /**
     * Returns a settings body parsed from the response, whereas the timeout update below only
     * signals completion or an error.
     */
    @PUT("users/updateFmFmSettings")
    fun updateFmFmSettings(
        @Body fmFmSettingsEntity: FmFmSettingsEntity
    ): Single<FmFmSettingsEntity>

    @GET("users/getTimeout")
    fun getForwardTimeout(): Single<ForwardTimeoutEntity>

    @PUT("users/updateTimeout")
    fun updateForwardTimeout(
        @Body forwardTimeout: ForwardTimeoutEntity
    ): Completable
}
