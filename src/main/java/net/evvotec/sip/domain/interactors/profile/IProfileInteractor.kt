package net.evvotec.sip.domain.interactors.profile

import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap
import rx.Single

/**
 * loadProfile returns an RxJava 1 Single, while saveProfile returns an RxJava 3 operator type.
 */
interface IProfileInteractor {
    val profileName: String
    val isFeatureEnabled: Boolean

    fun getDeviceId(): String

    fun loadProfile(): Single<*>

    fun saveProfile(): SingleFlatMap<*, *>

    fun reset()

    fun isLoggedIn(): Boolean
}
