/*
 * Declares a single Retrofit call that sends a client-instance settings update with HTTP PUT and
 * returns the settings the server reports back.
 */
package net.evvotec.sip.data.datasource.rest.apis.api;

import app.sip.data.model.requests.clientinstance.ClientInstanceRequests;
import app.sip.data.source.model.clientinstance.ClientInstanceSettingsResponse;

import reactive.AsyncResult;

import retrofit2.http.Body;
import retrofit2.http.PUT;

public interface ClientInstanceApi {
    /**
     * The request object becomes the HTTP body through the Retrofit converter.
     */
    @PUT("common/settings/client-instance")
    AsyncResult<ClientInstanceSettingsResponse> updateSettingsClientInstance(@Body ClientInstanceRequests.UpdateClientInstanceRequest updateClientInstanceRequest);
}
