/*
 * Retrofit endpoints for linking a user's calendar: fetch a sign-up URL, confirm the sign-up, read
 * or delete the connection, and check for or connect an impersonated account. Each method is a
 * Kotlin suspend function seen from Java, so it takes a Continuation and returns Object, and the
 * typed body is delivered through the continuation.
 */
package net.evvotec.calendar.data.datasource.rest;

import app.modules.calendar.data.remote.connection.ConnectionRequest;
import app.modules.calendar.data.remote.connection.ConnectionStatus;
import app.modules.calendar.data.remote.connection.ImpersonateRequest;
import app.modules.calendar.data.remote.connection.SignUpUrl;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface CalendarApi {

    @GET("/api/v1/connection/url")
    Object getCalendarSignUpUrl(Continuation<? super SignUpUrl> continuation);

    /**
     * The request object is serialized as the body by whatever converter the Retrofit instance
     * uses; the parameter name does not match its type.
     */
    @POST("/api/v1/connection")
    Object confirmSignUp(@Body ConnectionRequest connectionStatus, Continuation<? super Unit> continuation);

    @GET("/api/v1/connection")
    Object getUserCalendarStatus(Continuation<? super ConnectionStatus> continuation);

    /**
     * Same path as the GET and POST above; only the HTTP method separates reading, creating and
     * removing the connection.
     */
    @DELETE("/api/v1/connection")
    Object disconnectCalendar(Continuation<? super Unit> continuation);

    @GET("/api/v1/connection/impersonate")
    Object isImpersonateAccountExist(Continuation<? super Boolean> continuation);

    @POST("/api/v1/connection/impersonate")
    Object connectImpersonateAccount(@Body ImpersonateRequest request, Continuation<? super ConnectionStatus> continuation);
}
