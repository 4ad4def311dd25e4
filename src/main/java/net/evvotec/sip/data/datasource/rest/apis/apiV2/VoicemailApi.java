/*
 * Declares Retrofit calls for voicemail records. They list records page by page and fetch the
 * audio content, transcript, usage and unread total. They also delete, forward and mark records as
 * read, either selected ones through request bodies or all at once.
 */
package net.evvotec.sip.data.datasource.rest.apis.apiV2;

import app.sip.data.source.rest.voicemail.ForwardVoicemailsRequest;
import app.sip.data.source.rest.voicemail.DeleteRecordsRequest;
import app.sip.data.source.rest.voicemail.UpdateRecordsWasReadRequest;
import app.sip.data.source.rest.voicemail.TotalUnreadResponse;
import app.sip.data.source.rest.voicemail.VoicemailTranscriptionResponse;
import app.sip.data.source.rest.voicemail.VoicemailUsageResponse;
import app.sip.data.source.rest.voicemail.VoicemailRecordsResponse;

import reactive.AsyncAction;
import reactive.AsyncResult;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface VoicemailApi {
    /**
     * Two overloads share this DELETE path. This one sends no filter, and the next adds a wasRead
     * query parameter.
     */
    @DELETE("voiceMails/deleteAllRecords")
    AsyncAction deleteAllRecords();

    /**
     * The boolean is sent as the text true or false in the query string.
     */
    @DELETE("voiceMails/deleteAllRecords")
    AsyncAction deleteAllRecords(@Query("wasRead") boolean wasRead);

    @POST("voiceMails/deleteRecords")
    AsyncAction deleteRecords(@Body DeleteRecordsRequest deleteRecordsRequest);

    @POST("voiceMails/sendRecords")
    AsyncAction forwardVoicemails(@Body ForwardVoicemailsRequest forwardVoicemailsRequest);

    /**
     * The raw OkHttp ResponseBody is returned without conversion. The caller must read and close
     * it to release the connection.
     */
    @GET("voiceMails/getRecordContent")
    AsyncResult<ResponseBody> getVoicemail(@Query("voiceMailID") long voiceMailId);

    /**
     * Paging uses count and offset. For example, count 20 with offset 40 requests the third page
     * of twenty records.
     */
    @GET("voiceMails/getRecords")
    AsyncResult<VoicemailRecordsResponse> getVoicemailRecords(@Query("count") int count, @Query("offset") int offset);

    @GET("voiceMails/getRecordTranscript")
    AsyncResult<VoicemailTranscriptionResponse> getVoicemailTranscription(@Query("voiceMailID") long voiceMailId);

    @GET("voiceMails/getVoiceMailUsage")
    AsyncResult<VoicemailUsageResponse> getVoicemailUsage();

    @GET("voiceMails/getTotalUnread")
    AsyncResult<TotalUnreadResponse> totalUnread();

    /**
     * Shares its request type with updateRecordsWasRead but posts to the endpoint that updates all
     * records.
     */
    @POST("voiceMails/updateAllRecordsWasRead")
    AsyncAction updateAllRecordsWasRead(@Body UpdateRecordsWasReadRequest updateRecordsWasReadRequest);

    @POST("voiceMails/updateRecordsWasRead")
    AsyncAction updateRecordsWasRead(@Body UpdateRecordsWasReadRequest updateRecordsWasReadRequest);
}
