package net.evvotec.sip.data.datasource.rest.apis.api.rx1

import net.evvotec.sip.data.model.configuration.UserAccountConfiguration
import retrofit2.http.GET
import rx.Single

/** The account configuration on the voice API, as an RxJava 1 stream (the Java variant's path). */
interface ConfigurationApi {

    @GET("common/settings/getUserAccountConfiguration")
    fun getUserAccountConfiguration(): Single<UserAccountConfiguration>
}
