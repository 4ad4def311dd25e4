/*
 * Declares one Retrofit GET that fetches the current user's account configuration, taking no
 * parameters.
 */
package net.evvotec.sip.data.datasource.rest.apis.api;

import app.sip.data.source.rest.configuration.UserAccountConfiguration;

import reactive.AsyncResult;

import retrofit2.http.GET;

public interface ConfigurationApi {
    @GET("common/settings/getUserAccountConfiguration")
    AsyncResult<UserAccountConfiguration> getUserAccountConfiguration();
}
