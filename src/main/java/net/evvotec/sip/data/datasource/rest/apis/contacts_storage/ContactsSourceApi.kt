/*
 * Retrofit calls that read, register and unregister the current device as a contacts source. They
 * are addressed through devices/_me, so no device ID is passed.
 */
package net.evvotec.sip.data.datasource.rest.apis.contacts_storage

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.contact.mobile.ContactsSourceInfo
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT

interface ContactsSourceApi {

    @GET("devices/_me")
    fun getDeviceInfo(): Single<ContactsSourceInfo>

    @PUT("devices/_me")
    fun registerDevice(): Completable

    @DELETE("devices/_me")
    fun unregisterDevice(): Completable
}
