/*
 * Declares one form-encoded POST that exchanges an STS token for an API token.
 */
package net.evvotec.sip.data.datasource.rest.apis.api;

import app.sip.data.source.rest.auth.ApiTokenResponse;

import reactive.AsyncResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FirebirdApi {
    /**
     * The leading slash makes Retrofit resolve the path against the host root, discarding any path
     * part of the base URL.
     */
    @POST("/ststoken")
    @FormUrlEncoded
    AsyncResult<ApiTokenResponse> getApiToken(@Field("grant_type") String grantType, @Field("sts_token") String stsToken);
}
