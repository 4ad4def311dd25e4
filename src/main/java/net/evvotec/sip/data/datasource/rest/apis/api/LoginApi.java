/*
 * Declares the login endpoints using RxJava types. One removes devices through a PUT with a
 * JSON-style body. The other obtains an API token from a form-encoded token request.
 */
package net.evvotec.sip.data.datasource.rest.apis.api;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import net.evvotec.sip.data.model.auth.ApiTokenResponse;
import net.evvotec.sip.data.model.auth.DeleteDevicesRequest;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface LoginApi {
    /**
     * Completable signals only completion or error, because no response body is read.
     */
    @PUT("Users/DeleteDevices")
    Completable deleteDevices(@Body DeleteDevicesRequest deleteDevicesRequest);

    /**
     * Each argument becomes one form field. Retrofit leaves out any field whose value is null.
     */
    @POST("auth/connect/token")
    @FormUrlEncoded
    Single<ApiTokenResponse> getApiToken(@Field("grant_type") String grantType, @Field("assertion") String assertion, @Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("deviceId") String deviceId, @Field("scope") String scope);
}
