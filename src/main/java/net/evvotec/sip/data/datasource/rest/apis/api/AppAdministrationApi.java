/*
 * Declares Retrofit endpoints for app update checks. One lists the available upgrade channels. The
 * other asks for the Android upgrade status of one channel.
 */
package net.evvotec.sip.data.datasource.rest.apis.api;

import app.sip.data.source.rest.appadmin.UpgradeChannelResponse;
import app.sip.data.source.rest.appadmin.UpgradeStatusResponse;

import reactive.AsyncResult;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AppAdministrationApi {
    @GET("common/update/channels")
    AsyncResult<UpgradeChannelResponse> getUpgradeChannel();

    /**
     * The channel is substituted into the path and appVersion is sent as a query parameter, so
     * each call reports status for one channel and version pair.
     */
    @GET("common/update/channels/{channel}/android/status")
    AsyncResult<UpgradeStatusResponse> getUpgradeStatus(@Path("channel") String channel, @Query("appVersion") String appVersion);
}
