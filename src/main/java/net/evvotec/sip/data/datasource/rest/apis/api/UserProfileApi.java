/*
 * Declares one Retrofit GET that fetches the user's licenses.
 */
package net.evvotec.sip.data.datasource.rest.apis.api;

import app.sip.data.source.rest.profile.UserLicenses;

import reactive.AsyncResult;

import retrofit2.http.GET;

public interface UserProfileApi {
    @GET("v1/features")
    AsyncResult<UserLicenses> getUserLicenses();
}
