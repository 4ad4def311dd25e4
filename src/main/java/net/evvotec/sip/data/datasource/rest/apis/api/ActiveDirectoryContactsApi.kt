package net.evvotec.sip.data.datasource.rest.apis.api

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.contact.ContactEntity
import net.evvotec.sip.data.model.contact.ContactResultsEntity
import net.evvotec.sip.data.model.contact.CurrentContactAccount
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/**
 * The company address book (the paths ContactsApi names).
 */
interface ActiveDirectoryContactsApi {

    /** A null Cache-Control value leaves the header out. */
    @GET("address-book/v3/contacts?scope=all")
    fun getContacts(@Header("Cache-Control") cacheControl: String?): Single<ContactResultsEntity>

    @GET("address-book/v3/contacts?scope=private.external")
    fun getExternalContacts(@Header("Cache-Control") cacheControl: String): Single<ContactResultsEntity>

    @GET("address-book/v3/contacts/{userID}")
    fun getContactDetails(@Path("userID") userId: String): Single<ContactEntity>

    @GET("address-book/v3/contacts/_me?fields=id")
    fun getCurrentUserId(): Single<CurrentContactAccount>

    companion object {
        /** Sent as the Cache-Control value when the cached list may be used. */
        @JvmField
        val NO_HEADER: String? = null
    }
}
