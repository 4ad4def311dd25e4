/*
 * Retrofit calls for bulk reading and writing of private contacts. Creates, updates and deletes
 * each send a whole PrivateContactEntityArray and only complete or fail.
 */
package net.evvotec.sip.data.datasource.rest.apis.contacts_storage

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.data.model.contact.PrivateContactEntityArray
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface ContactsStorageApi {

    /**
     * Retrofit leaves a null contactType out of the URL entirely instead of sending an empty
     * parameter.
     */
    @GET("private-contacts")
    fun getPrivateContacts(@Query("contactType") contactType: String?): Single<Array<PrivateContactEntity>>

    @POST("private-contacts")
    fun createPrivateContacts(@Body privateContacts: PrivateContactEntityArray): Completable

    @PUT("private-contacts")
    fun updatePrivateContacts(@Body privateContacts: PrivateContactEntityArray): Completable

    @HTTP(method = "DELETE", path = "private-contacts", hasBody = true)
    fun deletePrivateContacts(@Body privateContacts: PrivateContactEntityArray): Completable
}
