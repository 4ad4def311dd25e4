/*
 * Retrofit suspend endpoints for a meeting host: the same host info and feature-list paths as the
 * header-based API but with no Authorization parameter, plus meeting detail, start, end, the
 * active meeting and the scheduled list. Most results arrive wrapped in ApiResponse, and each
 * method takes a Continuation and returns Object as Kotlin suspend functions do.
 */
package net.evvotec.calendar.data.datasource.rest;

import app.modules.calendar.data.remote.firebird.ApiResponse;
import app.modules.calendar.data.remote.firebird.FeatureList;
import app.modules.calendar.data.remote.firebird.Meeting;
import app.modules.calendar.data.remote.firebird.MeetingStartRequest;
import app.modules.calendar.data.remote.firebird.MeetingStartResponse;
import app.modules.calendar.data.remote.firebird.ScheduledMeeting;
import app.modules.calendar.data.remote.firebird.UserInfo;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface FirebirdHostApi {

    @GET("/api/host")
    Object getUserInfo(Continuation<? super UserInfo> info);

    @GET("/api/host/feature-list")
    Object getUserFeatureList(Continuation<? super ApiResponse<FeatureList>> continuation);

    /**
     * The meetingId argument fills the {meetingCode} segment of the path.
     */
    @GET("/api/meetings/{meetingCode}/detail")
    Object getMeetingInfo(@Path("meetingCode") String meetingId, Continuation<? super ApiResponse<Meeting>> continuation);

    @PUT("/api/host/meetings")
    Object meetingStartWithParams(@Body MeetingStartRequest params, Continuation<? super ApiResponse<MeetingStartResponse>> continuation);

    /**
     * Form-encoded, so sessionId and statusId go as form fields rather than a JSON body; the Unit
     * result means no response body is mapped.
     */
    @FormUrlEncoded
    @POST("/api/meetings/{meetingCode}")
    Object endMeeting(@Path("meetingCode") String meetingId, @Field("sessionId") int i, @Field("statusId") int i2, Continuation<? super Unit> continuation);

    @GET("/api/host/meetings/active")
    Object getActiveMeeting(Continuation<? super ApiResponse<Meeting>> continuation);

    /**
     * Both strings are sent verbatim as the startsAfter and startsBefore query parameters, so the
     * caller must supply whatever format the server expects.
     */
    @GET("/api/host/meetings/scheduled")
    Object getScheduledMeetings(@Query("startsAfter") String str, @Query("startsBefore") String str2, Continuation<? super ApiResponse<List<ScheduledMeeting>>> continuation);
}
