/*
 * Declares one POST that creates a SIP device.
 */
package net.evvotec.sip.data.datasource.rest.apis.apiV2;

import reactive.AsyncAction;

import retrofit2.http.POST;

public interface VoiceV2Api {
    @POST("sip-devices")
    AsyncAction createSipDevice();
}
