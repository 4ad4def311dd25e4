/*
 * Declares voice endpoints for provisioning, the SIP license key, the device-limit check and push
 * subscription.
 */
package net.evvotec.sip.data.datasource.rest.apis.apiV2;

import app.sip.data.source.rest.configuration.ProvisioningData;
import app.sip.data.source.rest.push.SubscribeToPushRequest;

import reactive.AsyncAction;
import reactive.AsyncResult;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface VoiceV2ApiLegacy {
    @GET
    @Headers("User-agent: SipClient/App-2.28.4.335")
    AsyncResult<ProvisioningData> getProvisioningData(@Url String url);

    @GET("users/getProvisioningUrl")
    AsyncResult<String> getProvisioningUrl();

    @GET("users/getSipLicenseKey")
    AsyncResult<String> getSipLicenseKey();

    /**
     * The wildcard result type means callers cannot rely on a specific body type.
     */
    @GET("settings/GetDeviceLimitReached")
    AsyncResult<?> isSipDeviceLimitReached();

    @PUT("users/subscribeToPush")
    AsyncAction subscribeToPush(@Body SubscribeToPushRequest subscribeToPushRequest);
}
