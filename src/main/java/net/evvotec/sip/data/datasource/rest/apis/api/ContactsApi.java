/*
 * Declares Retrofit calls against the address-book contacts resource: listing contacts in several
 * scopes, fetching one contact's details, resolving the current user's id and searching by text.
 */
package net.evvotec.sip.data.datasource.rest.apis.api;

import app.sip.data.source.rest.contacts.ContactDetails;
import app.sip.data.source.rest.contacts.ContactList;
import app.sip.data.source.rest.contacts.CurrentUserIdResponse;

import reactive.AsyncResult;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ContactsApi {
    /**
     * The scope is fixed in the path string, so this differs from getContacts only by sending
     * scope=all. The caller picks the Cache-Control value, and Retrofit omits a null header.
     */
    @GET("address-book/v3/contacts?scope=all")
    AsyncResult<ContactList> getAllContacts(@Header("Cache-Control") String cacheControl);

    @GET("address-book/v3/contacts/{userID}")
    AsyncResult<ContactDetails> getContactDetails(@Path("userID") String userId);

    /**
     * Sends no scope parameter, leaving the scope to the server's default.
     */
    @GET("address-book/v3/contacts")
    AsyncResult<ContactList> getContacts(@Header("Cache-Control") String cacheControl);

    /**
     * The _me path segment with fields=id asks only for the id of the user the request is
     * authenticated as.
     */
    @GET("address-book/v3/contacts/_me?fields=id")
    AsyncResult<CurrentUserIdResponse> getCurrentUserId();

    @GET("address-book/v3/contacts?scope=private.external")
    AsyncResult<ContactList> getExternalContacts(@Header("Cache-Control") String cacheControl);

    /**
     * Retrofit URL-encodes the query text and drops the parameter when it is null.
     */
    @GET("address-book/v3/contacts")
    AsyncResult<ContactList> searchContacts(@Query("query") String query);
}
