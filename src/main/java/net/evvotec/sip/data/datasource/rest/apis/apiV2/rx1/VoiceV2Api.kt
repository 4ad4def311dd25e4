/*
 * Retrofit calls returning RxJava 1 types for caller ID, call rating, hunt groups, phone numbers,
 * SIP devices and client instances. Paths use _me in place of a user, account or agent ID, so the
 * caller passes only a hunt-group or device ID where one is needed.
 */
package net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1

import net.evvotec.sip.data.model.callrating.CallRating
import net.evvotec.sip.data.model.settings.callerid.CallerIdEntity
import net.evvotec.sip.data.model.settings.callerid.CallerIdNewNumber
import net.evvotec.sip.data.model.settings.callerid.PhoneNumbersApi
import net.evvotec.sip.data.model.settings.huntgroups.HuntGroupEntities
import net.evvotec.sip.domain.model.client_instance.DeviceInfo
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface VoiceV2Api {

    @GET("v2/users/_me/properties/caller-id")
    fun getCallerId(): rx.Single<CallerIdEntity>

    @POST("v2/accounts/_me/users/_me/call-rating")
    fun postCallRating(@Body callRating: CallRating): rx.Completable

    @GET("hunt-groups")
    fun getHuntGroups(): rx.Single<HuntGroupEntities>

    /**
     * huntGroupId is substituted into the path and URL-encoded by Retrofit. Login and logout
     * differ only in their last path segment.
     */
    @POST("hunt-groups/{huntGroupId}/agents/_me/login")
    fun loginHuntGroupAgent(@Path("huntGroupId") huntGroupId: String): rx.Completable

    @POST("hunt-groups/{huntGroupId}/agents/_me/logout")
    fun logoutHuntGroupAgent(@Path("huntGroupId") huntGroupId: String): rx.Completable

    @GET("v2/users/_me/phone-numbers")
    fun getPhoneNumbers(): rx.Single<PhoneNumbersApi>

    @POST("sip-devices")
    fun createSipDevice(): rx.Completable

    @PUT("v2/users/_me/properties/caller-id")
    fun updateCallerId(@Body callerIdNewNumber: CallerIdNewNumber): rx.Completable

    /** The settings the backend keeps for this user's client instance, with their last update. */
    @GET("common/settings/client-instance")
    fun getClientInstance(): rx.Single<DeviceInfo.Read>

    /**
     * Writes the settings that getClientInstance reads, but with the Update shape rather than the
     * Read shape that call returns.
     */
    @PUT("common/settings/client-instance")
    fun updateClientInstance(@Body updateInfo: DeviceInfo.Update): rx.Completable

    /**
     * Registration, heartbeat and delete all address the same common/client-instances/{deviceId}
     * resource, so they must be given the same deviceId.
     */
    @PUT("common/client-instances/{deviceId}")
    fun registerClientInstance(@Path("deviceId") deviceId: String, @Body deviceInfo: DeviceInfo.Register): rx.Completable

    /**
     * time goes as a query parameter and the request has no body.
     */
    @PUT("common/client-instances/{deviceId}/heartbeat")
    fun updateClientInstanceHeartbeat(@Path("deviceId") deviceId: String, @Query("time") time: Long): rx.Completable

    @DELETE("common/client-instances/{deviceId}")
    fun deleteClientInstance(@Path("deviceId") deviceId: String): rx.Completable
}
