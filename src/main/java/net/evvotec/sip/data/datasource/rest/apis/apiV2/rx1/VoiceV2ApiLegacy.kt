/*
 * Retrofit calls returning RxJava 1 types for the PBX configuration, the provisioning URL, push
 * subscription and device removal.
 */
package net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1

import net.evvotec.sip.data.model.settings.PushData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Url

interface VoiceV2ApiLegacy {

    /** The PBX configuration document as the server sends it. */
    @GET
    @Headers("User-agent: ExampleVoice/App-2.51.0.174229298")
    fun getPbxConfiguration(@Url pbxConfigurationUrl: String): rx.Single<String>

    @GET("users/getProvisioningUrl")
    fun getProvisioningUrl(): rx.Single<String>

    @PUT("users/subscribeToPush")
    fun subscribeToPush(@Body pushData: PushData?): rx.Completable

    @PUT("users/deleteDevice")
    fun deleteDevice(): rx.Completable
}
