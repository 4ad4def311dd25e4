package net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1

import net.evvotec.sip.data.model.voicemail.DeleteRecordsRequest
import net.evvotec.sip.data.model.voicemail.ForwardVoicemailsRequest
import net.evvotec.sip.data.model.voicemail.TotalUnreadResponse
import net.evvotec.sip.data.model.voicemail.UpdateRecordsWasReadRequest
import net.evvotec.sip.data.model.voicemail.VoicemailEntitiesData
import net.evvotec.sip.data.model.voicemail.VoicemailTranscriptionResponse
import net.evvotec.sip.data.model.voicemail.VoicemailUsageResponse
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Completable
import rx.Single

/**
 * The voicemail box on the voice API, as RxJava 1 streams: the paths of the Java variant
 * (apiV2/VoicemailApi.java) with the records, counters and changes the repository uses.
 */
interface VoicemailApi {

    /** count and offset page through the records, newest first. */
    @GET("voiceMails/getRecords")
    fun getVoicemailRecords(@Query("count") count: Int, @Query("offset") offset: Int): Single<VoicemailEntitiesData>

    @GET("voiceMails/getTotalUnread")
    fun totalUnread(): Single<TotalUnreadResponse>

    @GET("voiceMails/getVoiceMailUsage")
    fun getVoicemailUsage(): Single<VoicemailUsageResponse>

    @GET("voiceMails/getRecordTranscript")
    fun getVoicemailTranscription(@Query("voiceMailID") voiceMailId: Long): Single<VoicemailTranscriptionResponse>

    /** The raw audio; the caller reads and closes it. */
    @GET("voiceMails/getRecordContent")
    fun getVoicemail(@Query("voiceMailID") voiceMailId: Long): Single<ResponseBody>

    @POST("voiceMails/updateRecordsWasRead")
    fun updateRecordsWasRead(@Body request: UpdateRecordsWasReadRequest): Completable

    @POST("voiceMails/updateAllRecordsWasRead")
    fun updateAllRecordsWasRead(@Body request: UpdateRecordsWasReadRequest): Completable

    @POST("voiceMails/deleteRecords")
    fun deleteRecords(@Body request: DeleteRecordsRequest): Completable

    @DELETE("voiceMails/deleteAllRecords")
    fun deleteAllRecords(): Completable

    @POST("voiceMails/sendRecords")
    fun forwardVoicemails(@Body request: ForwardVoicemailsRequest): Completable

    /** Deletes only the records whose read flag equals [wasRead]. */
    @DELETE("voiceMails/deleteAllRecords")
    fun deleteAllRecords(@Query("wasRead") wasRead: Boolean): Completable
}
