/*
 * Declares one Retrofit PUT that registers this device as a client instance under its device id.
 */
package net.evvotec.sip.data.datasource.rest.apis.api;

import app.sip.data.model.requests.clientinstance.ClientInstanceRequests;

import reactive.AsyncAction;

import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ControlPanelApi {
    /**
     * Returns an AsyncAction, so only success or failure reaches the caller, not a response body.
     */
    @PUT("common/client-instances/{deviceId}")
    AsyncAction registerClientInstance(@Path("deviceId") String deviceId, @Body ClientInstanceRequests.RegisterClientInstanceRequest registerClientInstanceRequest);
}
