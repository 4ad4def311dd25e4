/*
 * Retrofit calls that manage the user's voicemail greeting, PIN and settings. The greeting travels
 * as multipart upload and raw download, and the settings as typed models.
 */
package net.evvotec.sip.data.datasource.rest.apis.apiV2

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.voicemail.FullVoicemailSettings
import net.evvotec.sip.data.model.voicemail.Pin
import net.evvotec.sip.data.model.voicemail.UpdatableVoicemailSettings
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface VoicemailSettingsApi {

    @Multipart
    @POST("voiceMails/uploadGreeting")
    fun uploadGreeting(@Part multipartVoicemail: MultipartBody.Part): Completable

    /**
     * isCustom becomes the custom query flag. The ResponseBody comes back unread, so the caller
     * must consume and close it.
     */
    @GET("voiceMails/downloadGreeting")
    fun downloadGreeting(@Query("custom") isCustom: Boolean): Single<ResponseBody>

    @GET("voiceMails/resetGreeting")
    fun resetGreeting(): Completable

    @POST("voiceMails/resetPin")
    fun resetPin(@Body pin: Pin): Completable

    /**
     * Sends only the updatable subset of the settings and receives the full settings model in
     * return.
     */
    @POST("voiceMails/updateUserSettingsInfo")
    fun updateUserSettingsInfo(@Body settings: UpdatableVoicemailSettings): Single<FullVoicemailSettings>

    @GET("voiceMails/getUserSettingsInfo")
    fun getUserSettingsInfo(): Single<FullVoicemailSettings>
}
