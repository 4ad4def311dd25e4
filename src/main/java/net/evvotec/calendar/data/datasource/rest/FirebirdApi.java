/*
 * Retrofit suspend endpoints for host info and the host feature list, where the caller passes the
 * full Authorization header value on every call.
 */
package net.evvotec.calendar.data.datasource.rest;

import app.modules.calendar.data.remote.firebird.ApiResponse;
import app.modules.calendar.data.remote.firebird.FeatureList;
import app.modules.calendar.data.remote.firebird.UserInfo;

import retrofit2.http.GET;
import retrofit2.http.Header;

import kotlin.coroutines.Continuation;

public interface FirebirdApi {

    @GET("/api/host")
    Object getUserInfo(@Header("Authorization") String authHeader, Continuation<? super UserInfo> info);

    @GET("/api/host/feature-list")
    Object getUserFeatureList(@Header("Authorization") String authHeader, Continuation<? super ApiResponse<FeatureList>> continuation);
}
