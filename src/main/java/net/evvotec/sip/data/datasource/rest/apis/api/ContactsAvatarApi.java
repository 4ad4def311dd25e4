/*
 * Declares one Retrofit GET that fetches a contact photo by avatar id, which is substituted into
 * the path.
 */
package net.evvotec.sip.data.datasource.rest.apis.api;

import app.sip.data.source.rest.contacts.ContactPhoto;

import reactive.AsyncResult;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ContactsAvatarApi {
    @GET("address-book/v3/avatars/{avatarId}")
    AsyncResult<ContactPhoto> getContactPhoto(@Path("avatarId") String avatarId);
}
