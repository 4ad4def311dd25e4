/*
 * Retrofit GET call that loads the user's licenses from v1/features and emits them once as an
 * RxJava 3 Single.
 */
package net.evvotec.sip.data.datasource.rest.apis.api.rx1

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.licence.UserLicenses
import retrofit2.http.GET

interface UserProfileApi {

    @GET("v1/features")
    fun getUserLicenses(): Single<UserLicenses>
}
