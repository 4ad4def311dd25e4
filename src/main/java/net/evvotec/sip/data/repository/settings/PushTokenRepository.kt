/*
 * Exposes the push token as an RxJava 1 Single. The work is done by PushTokenSingleOnSubscribe,
 * which receives this repository, and the subscription runs on the main thread. A new Single is
 * built on each read of pushToken.
 */
package net.evvotec.sip.data.repository.settings

import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import net.evvotec.sip.domain.repository.settings.IPushTokenRepository
import net.evvotec.sip.utils.rx.RxSchedulers
import rx.Single

class PushTokenRepository(
    val firebaseMessaging: FirebaseMessaging,
    firebaseInstallations: FirebaseInstallations
) : IPushTokenRepository {
    override val pushToken: Single<String?>
        get() = Single.create(PushTokenSingleOnSubscribe(this)).subscribeOn(RxSchedulers.mainThread())
}
