/*
 * Declares the contact-center session calls as form-encoded POSTs to a URL the caller supplies.
 * openSessionForIMUser sends the device and app details. The status, close and keep-alive calls
 * each send only a sessionId field.
 */
package net.evvotec.sip.data.datasource.rest.apis.api

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.teleagent.CommonResponse
import net.evvotec.sip.data.model.teleagent.OpenSessionResponse
import net.evvotec.sip.data.model.teleagent.StatusAvailabilityResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The contact-center web service. Each call takes its full URL, built from the POP the contact
 * center prefs hold.
 */
interface TeleAgentApi {

    @FormUrlEncoded
    @POST
    fun openSessionForIMUser(
        @Url url: String,
        @Field("deviceId") deviceId: String,
        @Field("appType") appType: String,
        @Field("pcType") pcType: String?,
        @Field("phoneExt") phoneExt: String,
        @Field("isIMUser") isIMUser: Boolean,
        @Field("productVersion") productVersion: String
    ): Single<OpenSessionResponse>

    @FormUrlEncoded
    @POST
    fun getCurrentInCallStatusAndAvailability(
        @Url url: String,
        @Field("sessionId") sessionId: String
    ): Single<StatusAvailabilityResponse>

    /**
     * closeSession and keepAlive send the same form and get the same CommonResponse type, so only
     * the URL tells them apart.
     */
    @FormUrlEncoded
    @POST
    fun closeSession(@Url url: String, @Field("sessionId") sessionId: String): Single<CommonResponse>

    @FormUrlEncoded
    @POST
    fun keepAlive(@Url url: String, @Field("sessionId") sessionId: String): Single<CommonResponse>
}
