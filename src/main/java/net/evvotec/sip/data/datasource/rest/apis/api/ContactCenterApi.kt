/*
 * Asks the voice backend whether the signed-in user has contact center, and answers once through a
 * Single.
 */
package net.evvotec.sip.data.datasource.rest.apis.api

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.teleagent.HasContactCenterResponse
import retrofit2.http.GET

interface ContactCenterApi {

    @GET("v2/users/_me/contact-center")
    fun hasContactCenter(): Single<HasContactCenterResponse>
}
