/*
 * Exposes microphone readings as an RxJava Flowable of Int values.
 */
package net.evvotec.sip.domain.repository.device

import io.reactivex.rxjava3.core.Flowable

interface IMicRepository {
    fun observeMicrophone(): Flowable<Int>
}
